/*
 * Turns drive records into Drive summaries for a list. toSummary picks display names, normalizes
 * the category, computes the fee-inclusive value and converts distance to the user's unit.
 * summarize maps a batch, folds legs that share a roundTripId into one summary through
 * mergeRoundTrip, sorts newest first and then marks short gaps between neighbours, a check that
 * depends on that sort having run first.
 */
package app.drives

import app.analytics2.DriveCalculator
import app.analytics2.UserManager
import app.drives2.Drive
import app.alveto.NamedLocationRepository
import app.units.milesToKilometers
import com.cyronia.mileiq.service.api.types.IDriveMutable
import com.cyronia.mileiq.service.api.types.MileIQDrive
import java.time.ZoneId
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DriveSummaryMapper @Inject constructor(
    private val alveToRepository: NamedLocationRepository
) {

    /**
     * With a non-empty roundTripDrives the result is the merge of those legs, each mapped with no
     * legs of its own; otherwise one summary is built from drive.
     */
    fun toSummary(drive: IDriveMutable, roundTripDrives: List<IDriveMutable> = emptyList()): Drive {
        // Names fall back in order: the named-location lookup, then a non-empty neighbourhood,
        // then the raw location name, so an empty neighbourhood falls through and a null at every
        // step becomes "" below.
        val startName = drive.startNamedLocationId?.let { alveToRepository.getNamedLocationId(it) }
            ?: drive.startLocHood?.takeIf { it.isNotEmpty() }
            ?: drive.startLocName

        val endName = drive.endNamedLocationId?.let { alveToRepository.getNamedLocationId(it) }
            ?: drive.endLocHood?.takeIf { it.isNotEmpty() }
            ?: drive.endLocName

        if (roundTripDrives.isNotEmpty()) {
            return mergeRoundTrip(roundTripDrives.map { toSummary(it) })
        }

        // Categories 0 and 2 both become 2, and 5 stays 5; a null category reaches the else
        // branch, stays null and is priced as 2 on the next line.
        val category = when (drive.category) {
            2, 0 -> 2
            else -> drive.category
        }

        val totalValue = DriveCalculator.totalValueWithFeesMutable(drive, category ?: 2)

        // distanceMiles holds kilometres when the user prefers metric, since convertDistance runs
        // before it is stored; start and end times become local date-times in the device's default
        // zone.
        val d = Drive(
            id = drive.driveId,
            startLocationName = startName.orEmpty(),
            endLocationName = endName.orEmpty(),
            startedAt = drive.startedAt.toInstant().atZone(ZoneId.systemDefault())
                .toLocalDateTime(),
            endedAt = drive.endedAt.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime(),
            startLocation = drive.startLoc,
            endLocation = drive.endLoc,
            timeZoneOffset = drive.timeZoneOffset ?: 0.0,
            potentialValue = totalValue,
            distanceMiles = convertDistance(drive.distanceMiles ?: 0.0),
            vehicleId = drive.vehicleObjectId,
            roundTripId = drive.roundTripId,
            roundTripDrives = roundTripDrives.sortedBy { it.startedAt }.map { toSummary(it) },
            startNamedLocationId = drive.startNamedLocationId,
            endNamedLocationId = drive.endNamedLocationId,
            isJoinedDrive = drive.isJoinedDrive
        )
        return d
    }

    /**
     * A null list yields an empty result. Legs are grouped by round-trip id in first-seen order,
     * and each group gets at least one leg, so mergeRoundTrip never receives an empty list from
     * here.
     */
    fun summarize(drives: List<MileIQDrive>?): List<Drive> {
        val roundTrips = linkedMapOf<String, MutableList<Drive>>()
        val soloDrives = arrayListOf<Drive>()

        drives?.forEach { drive ->
            if (drive.roundTripId != null) {
                if (!roundTrips.containsKey(drive.roundTripId)) {
                    roundTrips[drive.roundTripId] = arrayListOf()
                }
                roundTrips[drive.roundTripId]?.add(toSummary(drive))
            } else {
                soloDrives.add(toSummary(drive))
            }
        }

        roundTrips.keys.forEach {
            roundTrips[it]?.toList()?.let {
                soloDrives.add(mergeRoundTrip(it))
            }
        }

        val sorted = soloDrives.sortedByDescending { it.endedAt }
        return sorted.toMutableList().flagShortGaps()
    }

    /**
     * Needs a non-empty list, since first() throws otherwise. A single leg is returned as is; for
     * more, the earliest-starting leg supplies id, names, locations and vehicle, and the
     * latest-starting leg supplies endedAt.
     */
    private fun mergeRoundTrip(roundTripDrives: List<Drive>): Drive {
        if (roundTripDrives.size == 1) {
            return roundTripDrives[0]
        }

        val d = roundTripDrives.sortedBy { it.startedAt }
        val firstDrive = d.first()
        val lastDrive = d.last()

        // Value and distance are summed over all legs; isJoinedDrive keeps its default.
        return Drive(
            id = firstDrive.id,
            startLocationName = firstDrive.startLocationName,
            endLocationName = firstDrive.endLocationName,
            startedAt = firstDrive.startedAt,
            endedAt = lastDrive.endedAt,
            startLocation = firstDrive.startLocation,
            endLocation = firstDrive.endLocation,
            timeZoneOffset = firstDrive.timeZoneOffset,
            potentialValue = d.sumOf { it.potentialValue },
            distanceMiles = d.sumOf { it.distanceMiles },
            vehicleId = firstDrive.vehicleId,
            roundTripId = firstDrive.roundTripId,
            roundTripDrives = d,
            startNamedLocationId = firstDrive.startNamedLocationId,
            endNamedLocationId = firstDrive.endNamedLocationId
        )
    }

    /**
     * Set [Drive.isAbleToJoin] to true in sub-fifteen minute gaps
     * between drives. Ignores round-trip drives.
     */
    private fun MutableList<Drive>.flagShortGaps(): MutableList<Drive> {

        // After summarize's sort the next element ended earlier. Example: it ends at 10:00 and
        // this drive starts at 10:10, so the gap is 600,000 ms, under 900,000, and this drive is
        // flagged; a gap of zero or less is not.
        forEachIndexed { i, drive ->
            if (i < size - 1) {
                val nextDrive = this[i + 1]
                if (nextDrive.roundTripId.isNullOrEmpty() && drive.roundTripId.isNullOrEmpty()) {
                    val endedAt = nextDrive.endedAt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                    val startedAt = drive.startedAt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                    val gap = startedAt - endedAt
                    if (gap > 0 && gap < 15 * 60 * 1000) {
                        this[i] = drive.copy(isAbleToJoin = true)
                    }
                }
            }
        }
        return this
    }

    /**
     * Reads the user's metric preference on every call; a null preference counts as miles.
     */
    private fun convertDistance(distance: Double): Double {
        return if (useMetric()) {
            milesToKilometers(distance)
        } else {
            distance
        }
    }

    private fun useMetric(): Boolean =
        UserManager.getInstance().getUseMetric() == true
}
