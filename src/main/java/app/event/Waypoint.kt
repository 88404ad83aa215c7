/*
 * Equality and copy cover only the five constructor values.
 */
package app.event

import torrorio.events.LocationFix

/**
 * One recorded point of a trip: the fix with the motion and battery state at the time it was kept.
 */
data class Waypoint(
    val tripId: String,
    val location: LocationFix,
    val motionState: Int,
    val mobileState: Int,
    val batteryStatus: BatteryStatus
) {
    /**
     * Read from location on each access and never stored.
     */
    val time: Long
        get() = location.time
}
