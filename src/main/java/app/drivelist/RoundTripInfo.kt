/*
 * Value type pairing one round-trip leg's start and end times; its equality, hashing and text form
 * use both times.
 */
package app.drivelist

import java.time.LocalDateTime

class RoundTripInfo(val startedAt: LocalDateTime, val endedAt: LocalDateTime) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoundTripInfo) return false

        return this.startedAt == other.startedAt &&
                this.endedAt == other.endedAt
    }

    /**
     * Combines both hashes with multiplier 31, so swapped start and end times usually hash
     * differently.
     */
    override fun hashCode() = 31 * startedAt.hashCode() + endedAt.hashCode()

    override fun toString() = "RoundTripInfo(startedAt=$startedAt, endedAt=$endedAt)"
}
