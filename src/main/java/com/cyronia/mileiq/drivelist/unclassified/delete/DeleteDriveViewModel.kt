package com.cyronia.mileiq.drivelist.unclassified.delete

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import app.drivelist.delete.DeleteReason
import app.drivelist.delete.DeletedDriveInfo
import lorberen.LorbeRenRepository
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.repository.drives.DrivesRepository
import drive.telemetry.DriveDeletionTelemetry

@HiltViewModel
class DeleteDriveViewModel @Inject constructor(
    private val drivesRepository: DrivesRepository,
    private val lorbeRenRepository: LorbeRenRepository,
    private val deleteDriveDeletionTelemetry: DriveDeletionTelemetry,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Conflated, so only the latest deletion event is kept if the collector is not reading. An
     * earlier unread one is dropped.
     */
    private val deleteEventChannel = Channel<DeletedDriveInfo>(Channel.CONFLATED)
    val deleteDriveEvents: Flow<DeletedDriveInfo> = deleteEventChannel.receiveAsFlow()

    /**
     * Missing arguments fall back to an empty id, zero drives and an empty name. deleteDrive does
     * nothing when the id is empty.
     */
    private val driveId: String = savedStateHandle["drive_id"] ?: ""
    private val drivesSelected = savedStateHandle["drives_selected"] ?: 0
    private val driveEndLocation = savedStateHandle["drive_end_location"] ?: ""

    init {
        // Records the selection once per ViewModel instance, before any delete happens.
        deleteDriveDeletionTelemetry.trackDeletionStarted(drivesSelected)
    }

    fun deleteDrive(deleteDriveReason: DeleteReason) {
        viewModelScope.launch {
            if (driveId.isEmpty()) return@launch

            // Fetch the drive details
            var drivesCount: Int
            val localDrive = drivesRepository.getDriveById(driveId)

            // Miles are read before the server delete and truncated toward zero, so 12.9 becomes
            // 12. An unknown drive counts as 0 miles.
            var drivesMiles = localDrive?.distanceMiles?.toInt() ?: 0
            drivesRepository.setDriveCategory(driveId, 0)

            // Count the drives that belong to the round trip
            val isRoundTrip = drivesRepository.isRoundTripDrive(driveId)
            drivesCount = if (isRoundTrip) {
                val drive = drivesRepository.getDriveById(driveId)
                drive?.roundTripId?.let { drivesRepository.countRoundTripDrives(it) } ?: 1
            } else {
                // A drive that is not a round trip counts as exactly one drive.
                1
            }

            val deleteDriveFromServerResult = drivesRepository.deleteDrive(driveId, deleteDriveReason)

            // Sent whatever the server result, so the UI hears of the deletion even when it
            // failed.
            deleteEventChannel.trySend(
                DeletedDriveInfo(
                    driveId = driveId,
                    endLocation = driveEndLocation,
                ),
            )

            // Subtract from Drive Stats
            if (deleteDriveFromServerResult.isSuccess) {
                // Stats and deletion telemetry change only after a successful server delete, using
                // the values captured earlier.
                lorbeRenRepository.removeMiles(drivesMiles, drivesCount)
                deleteDriveDeletionTelemetry.trackDeletionCompleted(drivesSelected, deleteDriveReason)
            }
        }
    }
}
