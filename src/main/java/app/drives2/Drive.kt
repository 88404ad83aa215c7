/*
 * Immutable value for one drive: named start and end points with coordinates, times, miles, and
 * optional vehicle and round-trip links.
 */
package app.drives2

import com.cyronia.iqtypes.GeoPoint
import java.time.LocalDateTime

/**
 * roundTripDrives nests Drive values; the last four parameters default to null or false.
 */
data class Drive(
    val id: String,
    val startLocationName: String,
    val endLocationName: String,
    val startedAt: LocalDateTime,
    val endedAt: LocalDateTime,
    val startLocation: GeoPoint,
    val endLocation: GeoPoint,
    val timeZoneOffset: Double,
    val potentialValue: Double,
    val distanceMiles: Double,
    val vehicleId: String?,
    val roundTripId: String?,
    val roundTripDrives: List<Drive>?,
    val startNamedLocationId: String? = null,
    val endNamedLocationId: String? = null,
    val isAbleToJoin: Boolean = false,
    val isJoinedDrive: Boolean = false
)
