/*
 * Runs the confirm and cancel actions for joining two drives and reports their outcomes as a queue
 * of events in a StateFlow. The two drive ids come from the SavedStateHandle, so they follow the
 * arguments the dialog was created with. Each finished action appends an event, and the consumer
 * calls removeEvent once it has acted on it.
 */
package com.cyronia.mileiq.drivelist.unclassified.join

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.drives.DrivesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import drive.telemetry.DriveGroupingTelemetry
import lorberen.LorbeRenRepository
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch

@HiltViewModel
class JoinDrivesViewModel @Inject constructor(
    private val drivesRepository: DrivesRepository,
    private val lorbeRenRepository: LorbeRenRepository,
    private val savedStateHandle: SavedStateHandle,
    private val driveGroupingTelemetry: DriveGroupingTelemetry,
) : ViewModel() {

    private val mutableDrives: MutableStateFlow<List<DriveJoinEvent>> = MutableStateFlow(emptyList())
    val drives: StateFlow<List<DriveJoinEvent>> = mutableDrives

    /**
     * Drops every queued event with the same driveId, and getAndUpdate applies the filter
     * atomically against concurrent appends.
     */
    fun removeEvent(event: DriveJoinEvent) {
        mutableDrives.getAndUpdate { origin ->
            origin.filterNot { it.driveId == event.driveId }
        }
    }

    private fun loadFirstDriveId(): String {
        return savedStateHandle.get<String>("first_drive_id") ?: ""
    }

    private fun loadSecondDriveId(): String {
        return savedStateHandle.get<String>("second_drive_id") ?: ""
    }

    fun cancelJoinDrives() {
        viewModelScope.launch {
            drivesRepository.cancelDriveJoin(
                firstDriveId = loadFirstDriveId(),
                secondDriveId = loadSecondDriveId(),
            )
            // The cancel event is appended only after both suspend calls return, so the dialog
            // stays open until then.
            lorbeRenRepository.incrementTotalDrives()
            mutableDrives.getAndUpdate {
                it + CancelEvent
            }
        }
    }

    fun joinDrives() {
        viewModelScope.launch {
            val newDrive = drivesRepository.confirmJoinDrives(
                primaryDriveId = loadFirstDriveId(),
                secondaryDriveId = loadSecondDriveId(),
            ).getOrNull() ?: return@launch

            // A failed join emits no event and records no telemetry.
            val objectId = newDrive?.objectId ?: ""
            val driveId = newDrive?.driveId ?: ""
            val endLocation = newDrive?.endLocName ?: ""
            mutableDrives.getAndUpdate {
                it + JoinedEvent(objectId, driveId, endLocation)
            }
            driveGroupingTelemetry.trackJoinCompleted()
        }
    }

    /**
     * Each instance gets a random UUID as its id unless a subclass passes one. Because CancelEvent
     * is a single object, it keeps one id, so removing it clears every queued cancel at once.
     * JoinedEvent uses the joined drive's id instead.
     */
    sealed class DriveJoinEvent(
        val driveId: String = UUID.randomUUID().toString(),
    )

    object CancelEvent : DriveJoinEvent()

    class JoinedEvent(
        val joinedObjectId: String,
        val joinedDriveId: String,
        val endLocation: String
    ) : DriveJoinEvent(joinedDriveId)
}
