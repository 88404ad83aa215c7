/*
 * Names a drive's start or end point as a saved location and reports progress through a StateFlow
 * that holds Editing, Saved or Failed. initialize must run first, because addLocation,
 * updateLocation and cancelUpdate read the lateinit drive id and name. addLocation creates a
 * location at the drive's coordinates and then links the returned id to the drive, while
 * updateLocation renames the location the drive already links to. A successful result sets Saved
 * and records telemetry, and a failed result sets Failed and logs a non-fatal exception.
 */
package com.cyronia.mileiq.drivelist.unclassified.namedlocation

import analytics.AvoEvents
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.alveto.NamedLocationRepository
import app.repository.drives.DrivesRepository
import app.util.AppLog
import com.cyronia.iqtypes.GeoPoint
import drive.telemetry.DriveEditTelemetry
import drive.telemetry.DriveNamedLocationTelemetry
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger2

class NamedLocationViewModel @Inject constructor(
    private val alveToRepository: NamedLocationRepository,
    private val drivesRepository: DrivesRepository,
    private val driveNamedLocationTelemetry: DriveNamedLocationTelemetry,
    private val driveEditTelemetry: DriveEditTelemetry,
) : ViewModel() {

    sealed class ViewState {
        data object Saved : ViewState()
        data object Failed : ViewState()
        data object Editing : ViewState()
    }

    /**
     * Starts as Editing, and initialize resets it to Editing so that a reused instance does not
     * replay an earlier Saved or Failed.
     */
    private val state = MutableStateFlow<ViewState>(ViewState.Editing)
    private val stateFlow: StateFlow<ViewState> = state.asStateFlow()

    private lateinit var _driveId: String
    private var startLocation: Boolean = true
    private lateinit var _name: String

    private fun getName(): String = _name

    private fun getDriveId(): String = _driveId

    private fun isStartLocation() = startLocation

    /**
     * A null argument throws IllegalStateException, and any fields assigned before the failing
     * check keep their new values.
     */
    fun initialize(driveId: String?, name: String?, startLocation: Boolean?) {
        this._driveId = checkNotNull(driveId)
        this.startLocation = checkNotNull(startLocation)
        this._name = checkNotNull(name)
        this.state.value = ViewState.Editing
    }

    fun getState() = stateFlow

    fun addLocation() {
        // the new named location takes the coordinates of the drive's start or end point
        val location = getLocationPoint(getDriveId(), isStartLocation())

        viewModelScope.launch {
            val result = alveToRepository.addNamedLocation(
                name = getName(),
                longitude = location.longitude,
                latitude = location.latitude,
                optionalCheckedBox = getDriveId(),
                checked = isStartLocation(),
            )

            // Failure and success are checked separately, so a failed result leaves the drive
            // unchanged and sends no telemetry.
            result.exceptionOrNull()?.let {
                AppLog.logNonFatalException(
                    "NamedLocationViewModel.addLocation: failed to add named location",
                    it,
                )
                state.value = ViewState.Failed
            }

            if (result.isSuccess) {
                // getOrThrow cannot throw here because isSuccess was just checked, and the value
                // is the new location's id, which is written to the drive's start or end slot
                // according to isStartLocation.
                val namedLocationId = result.getOrThrow()
                drivesRepository.updateDriveNamedLocation(
                    driveId = getDriveId(),
                    namedLocationId = namedLocationId,
                    isStartLocation = isStartLocation(),
                )
                state.value = ViewState.Saved
                onAddComplete()
            }
        }
    }

    private fun onAddComplete() {
        driveNamedLocationTelemetry.trackNamedLocationEdited(false)
        driveEditTelemetry.trackEdited(1, getTelemetryLocationName())
    }

    private fun onUpdateComplete() {
        driveNamedLocationTelemetry.trackNamedLocationEdited(true)
        driveEditTelemetry.trackEdited(1, getTelemetryLocationName())
    }

    /**
     * Maps the flag to the telemetry field, where true gives START_LOCATION_NAME and false gives
     * END_LOCATION_NAME.
     */
    fun getTelemetryLocationName(): AvoEvents.DriveDetail = if (isStartLocation()) {
        AvoEvents.DriveDetail.START_LOCATION_NAME
    } else {
        AvoEvents.DriveDetail.END_LOCATION_NAME
    }

    private fun getLocationPoint(driveId: String, startLocation: Boolean): GeoPoint {
        // Throws IllegalStateException when the repository has no drive with this id, and because
        // addLocation calls this before launching the coroutine, the exception reaches its caller
        // directly.
        val drive = checkNotNull(drivesRepository.getDrive(driveId))
        return if (startLocation) {
            drive.startLocation
        } else {
            drive.endLocation
        }
    }

    /**
     * Returns null when the drive is missing or has no named location in the chosen slot, and
     * updateLocation treats either case as an error.
     */
    private fun getLocationId(): String? {
        val drive = drivesRepository.getDrive(getDriveId()) ?: return null
        val locationId = if (isStartLocation()) {
            drive.startNamedLocationId
        } else {
            drive.endNamedLocationId
        }
        return locationId
    }

    fun cancelUpdate() {
        // Sets Saved once the flag call returns and records no telemetry on this path.
        viewModelScope.launch {
            alveToRepository.setNamedLocationFlag(
                namedLocationId = getDriveId(),
                checked = isStartLocation(),
            )
            state.value = ViewState.Saved
        }
    }

    fun updateLocation() {
        val currentLocationId = getLocationId()

        // The check runs before launching, so a missing id throws to the caller instead of setting
        // Failed.
        if (currentLocationId == null) {
            val message = "NamedLocationViewModel.updateLocation: no location id provided"
            Logger2.log(message)
            throw IllegalStateException(message)
        }

        viewModelScope.launch {
            val result = alveToRepository.updateNamedLocation(
                namedLocationId = currentLocationId,
                updatedName = getName(),
                optionalCheckedBox = getDriveId(),
                checked = isStartLocation(),
            )

            result.exceptionOrNull()?.let {
                AppLog.logNonFatalException(
                    "NamedLocationViewModel.updateLocation: failed to update named location",
                    it,
                )
                state.value = ViewState.Failed
            }

            if (result.isSuccess) {
                // the returned value is not used
                result.getOrThrow()
                // The drive keeps the same location id, so this path only calls emitUpdate instead
                // of relinking the drive the way addLocation does.
                drivesRepository.emitUpdate()
                state.value = ViewState.Saved
                onUpdateComplete()
            }
        }
    }
}
