/*
 * Maps a stored Drive plus screen-side inputs into the DriveItem shown on a drive card. It moves
 * the start and end times to the drive's own offset and builds the vehicle choice list with the
 * drive's vehicle marked. It also derives the round-trip and named-location flags, then passes
 * everything positionally to DriveItem.
 */
package app.drivelist

import app.drives2.Drive
import app.settings.vehicles.parseVehicleType
import app.vehicle.VehicleData
import java.time.ZoneOffset
import kotlin.math.roundToInt
import vehicle.VehicleItem

fun Drive.toDriveItem(
    driveCardType: DriveCardType,
    notes: NotesItem?,
    vehicles: List<VehicleData>,
    currencySign: String?,
    mapUrl: String?,
    startLocationEditState: LocationEditState,
    endLocationEditState: LocationEditState
): DriveItem {
    // Offset is stored in hours; convert to whole seconds
    val offset = ZoneOffset.ofTotalSeconds((this.timeZoneOffset * 3600).roundToInt())
    // Stays null when the drive's vehicleId matches no vehicle in the list, so in that case no
    // VehicleItem is marked selected.
    val selectedVehicleId = vehicles.find { it.id == this.vehicleId }?.id
    val vehicleItems = vehicles.map { vehicleData ->
        VehicleItem(
            vehicleData.id,
            vehicleData.displayName,
            vehicleData.isDefault,
            parseVehicleType(vehicleData.type),
            vehicleData.id == selectedVehicleId
        )
    }
    // Places the timestamp in the device's default zone, then re-expresses the same instant at the
    // drive's offset; on a UTC device, 12:00 with a 2-hour offset gives 14:00.
    val startedAt = this.startedAt.atZone(java.time.ZoneId.systemDefault()).withZoneSameInstant(offset).toLocalDateTime()
    val endedAt = this.endedAt.atZone(java.time.ZoneId.systemDefault()).withZoneSameInstant(offset).toLocalDateTime()
    // True only for a non-null list with at least one entry; roundTrips below is null for a null
    // list but empty for an empty one.
    val isRoundTrip = if (this.roundTripDrives.isNullOrEmpty()) {
        false
    } else {
        true
    }
    val roundTrips = this.roundTripDrives?.map { drive ->
        RoundTripInfo(drive.startedAt, drive.endedAt)
    }
    // A location counts as named whenever its named-location id is set, whatever its name text.
    val isStartLocationNamed = this.startNamedLocationId != null
    val isEndLocationNamed = this.endNamedLocationId != null

    // Arguments are positional, so their order must follow DriveItem's constructor; the values not
    // computed above come straight from the Drive.
    return DriveItem(
        id, driveCardType, notes,
        startLocationName, endLocationName,
        startedAt, endedAt,
        startLocation, endLocation,
        potentialValue, distanceMiles, mapUrl,
        selectedVehicleId, vehicleItems, isRoundTrip, roundTrips, currencySign,
        startLocationEditState, endLocationEditState,
        isStartLocationNamed, isEndLocationNamed, isAbleToJoin, isJoinedDrive
    )
}
