package com.cyronia.mileiq.drivelist.unclassified

import app.drivelist.DefaultDriveCardType
import app.drivelist.DriveCardType
import app.drivelist.DriveItem
import app.drivelist.LocationEditState
import drivelist.toDriveItem
import drivelist.toNotesItem
import drives.Drive
import entities.DriveEntity
import app.vehicle.VehicleData

class MapDrivesWithViewAction(
    private val drives: List<DriveEntity>,
    private val driveCardTypes: Map<String, DriveCardType>,
    private val locationEdits: Map<Pair<String, Boolean>, LocationEditState>,
    private val vehicles: List<VehicleData>,
    private val model: UnclassifiedDrivesViewModel,
) {
    operator fun invoke(drive: Drive): DriveItem {
        // Entity may be absent; then no notes card item is passed and the drive still maps.
        val driveEntity = drives.firstOrNull { it.driveId == drive.driveId }

        // A key present with a null value also falls back to the default card type.
        val driveCardType = if (driveCardTypes.containsKey(drive.driveId)) {
            driveCardTypes[drive.driveId] ?: DefaultDriveCardType
        } else {
            DefaultDriveCardType
        }

        // Keys are (driveId, isStart)
        val startLocationEditState = locationEdits[Pair(
            drive.driveId,
            true,
        )] ?: LocationEditState.Idle

        // Missing edit entries mean Idle, so drives without pending edits need no map entries.
        val endLocationEditState = locationEdits[Pair(
            drive.driveId,
            false,
        )] ?: LocationEditState.Idle

        // Both null and empty notes count as having no notes, which changes the map URL built
        // below.
        val hasNotes = !drive.notes.isNullOrEmpty()
        val autoMapUrl = UnclassifiedDrivesViewModel.buildMapUrl(drive.startLocation, drive.endLocation, hasNotes)

        val driveItem = drive.toDriveItem(
            computedCardType = driveCardType,
            actionCardItem = driveEntity?.toNotesItem(),
            vehicles = vehicles,
            currencySign = model.drivesRepository.currencySign,
            autoMapUrl = autoMapUrl,
            startLocationEditState = startLocationEditState,
            endLocationEditState = endLocationEditState,
        )
        return driveItem
    }
}
