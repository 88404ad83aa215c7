/*
 * Immutable display model for one drive: where and when it started and ended, its value and
 * distance, the vehicles offered and the one selected, round-trip details, and whether it can be
 * or has been joined.
 */
package app.drivelist

import com.cyronia.iqtypes.GeoPoint
import java.time.LocalDateTime
import vehicle.VehicleItem

/**
 * Start and end each keep their own name, point, named flag and LocationEditState, so the two ends
 * change independently.
 */
data class DriveItem(
    val id: String,
    val driveCardType: DriveCardType,
    val notes: NotesItem?,
    val startLocationName: String,
    val endLocationName: String,
    val startedAt: LocalDateTime,
    val endedAt: LocalDateTime,
    val startLocation: GeoPoint,
    val endLocation: GeoPoint,
    val potentialValue: Double,
    val distanceMiles: Double,
    val mapUrl: String?,
    val selectedVehicleId: String?,
    val vehicles: List<VehicleItem>,
    val isRoundTrip: Boolean,
    val roundTripDrivesInfo: List<RoundTripInfo>?,
    val currencySign: String?,
    val startLocationEditState: LocationEditState,
    val endLocationEditState: LocationEditState,
    val isStartLocationNamed: Boolean,
    val isEndLocationNamed: Boolean,
    val isAbleToJoin: Boolean,
    val isJoined: Boolean
)
