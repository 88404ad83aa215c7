/*
 * Builds a display item for one drive from notes, card types, location edits and vehicles given at
 * construction. invoke looks up the drive's entries by id, falls back to defaults, composes a map
 * image URL and hands everything to toDriveItem.
 */
package com.cyronia.mileiq.drivelist.unclassified

import app.drivelist.DefaultDriveCardType
import app.drivelist.DriveCardType
import app.drivelist.DriveItem
import app.drivelist.LocationEditState
import app.drivelist.toDriveItem
import app.drivelist.toNotesItem
import app.drives2.Drive
import app.drive.notes.Notes
import app.vehicle.VehicleData

class MapDrivesWithViewAction(
    private val drives: List<Notes>,
    private val driveCardTypes: Map<String, DriveCardType>,
    private val locationEdits: Map<Pair<String, Boolean>, LocationEditState>,
    private val vehicles: List<VehicleData>,
    private val model: UnclassifiedDrivesViewModel,
) {
    operator fun invoke(drive: Drive): DriveItem {
        // Only the first notes entry with a matching driveId is used; with none, notes is passed
        // as null.
        val driveEntity = drives.firstOrNull { it.driveId == drive.id }

        // The map's values are non-null, so a drive id with no entry gets DefaultDriveCardType.
        val driveCardType = if (driveCardTypes.containsKey(drive.id)) {
            driveCardTypes[drive.id] ?: DefaultDriveCardType
        } else {
            DefaultDriveCardType
        }

        // Keys are (driveId, isStart)
        val startLocationEditState = locationEdits[Pair(
            drive.id,
            true,
        )] ?: LocationEditState.Idle

        // For drive "d1" with only ("d1", true) in the map, the start gets that state and the end
        // falls back to Idle.
        val endLocationEditState = locationEdits[Pair(
            drive.id,
            false,
        )] ?: LocationEditState.Idle

        // A round trip (its legs listed) starts and ends at one place, so its map shows one marker.
        val hasNotes = !drive.roundTripDrives.isNullOrEmpty()
        val autoMapUrl = UnclassifiedDrivesViewModel.composeMapImageUrl(drive.startLocation, drive.endLocation, hasNotes)

        val driveItem = drive.toDriveItem(
            driveCardType = driveCardType,
            notes = driveEntity?.toNotesItem(),
            vehicles = vehicles,
            currencySign = model.drivesRepository.currencySign,
            mapUrl = autoMapUrl,
            startLocationEditState = startLocationEditState,
            endLocationEditState = endLocationEditState,
        )
        return driveItem
    }
}
