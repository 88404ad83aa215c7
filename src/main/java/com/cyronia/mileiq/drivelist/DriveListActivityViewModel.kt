/*
 * Backs the drive list screen with Android ViewModel state and an Otto event bus. One-shot signals
 * (drive requests, navigation destinations, map month positions) go out through conflated
 * channels. Screen state (queued drive edits, drive errors, month stats) is held in state flows.
 * The instance registers on the bus in init and unregisters in onCleared, and the bus callbacks
 * write into the same channels and flows. The selected month and year start at the current
 * calendar month and change through selectMonth or setSelectedDate.
 */
package com.cyronia.mileiq.drivelist

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.UserManager
import app.drives2.ClassifyController
import app.drivelist.ElviLinState
import app.alveto.NamedLocationRepository
import app.repository.drives.DrivesRepository
import app.repository.vehicles.VehiclesRepository
import app.telemetry.NavigationTelemetry
import app.user.UserRepository
import app.util.Utilities2
import com.cyronia.mileiq.drivelist.map.model.MapData
import com.cyronia.mileiq.drivesync.events.TrackingChangedEvent
import com.cyronia.mileiq.react.ReactNativeShowDrawerEvent
import com.cyronia.mileiq.react.ReactNativeShowMonthsEvent
import com.cyronia.mileiq.service.events.NamedLocationUpdateAction
import com.cyronia.mileiq.service.events.NamedLocationUpdateEvent
import lorberen.LorbeRenRepository
import com.squareup.otto.Subscribe
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import report.ReportState
import java.util.Calendar
import javax.inject.Inject

/**
 * lorbeRenRepository is a plain constructor parameter, not a property, because it is only needed
 * to build monthStatsFlow.
 */
class DriveListActivityViewModel @Inject constructor(
    private val alveToRepository: NamedLocationRepository,
    private val vehiclesRepository: VehiclesRepository,
    private val drivesRepository: DrivesRepository,
    lorbeRenRepository: LorbeRenRepository,
    private val userRepository: UserRepository,
    val navigationTelemetry: NavigationTelemetry,
) : ViewModel() {

    /**
     * Both getters create a fresh Calendar on each read, so they follow the device clock;
     * Calendar.MONTH is zero-based, so January reads as 0.
     */
    val currentMonth: Int
        get() {
            return Calendar.getInstance().get(Calendar.MONTH)
        }
    val currentYear: Int
        get() {
            return Calendar.getInstance().get(Calendar.YEAR)
        }
    private var loading: Boolean = false
    /**
     * A CONFLATED channel keeps only the latest value nobody has received yet, so trySend never
     * suspends and overwrites any pending value; receiveAsFlow hands each value to just one
     * collector.
     */
    private val driveEvents: Channel<DriveRequest> = Channel(Channel.CONFLATED)
    val driveEventsFlow: Flow<DriveRequest> = driveEvents.receiveAsFlow()

    private val destinations: Channel<DriveDestination> = Channel(Channel.CONFLATED)
    val destinationsFlow: Flow<DriveDestination> = destinations.receiveAsFlow()
    /**
     * Pairs hold (month, year) in the same zero-based month form as selectedMonth.
     */
    private val mapPositions: Channel<Pair<Int, Int>> = Channel(Channel.CONFLATED)
    val mapPositionsFlow: Flow<Pair<Int, Int>> = mapPositions.receiveAsFlow()

    /**
     * Eagerly starts collecting as soon as the ViewModel exists; the value stays 0 until a Totals
     * state arrives and drops back to 0 for any other ReportState.
     */
    val monthStatsFlow: StateFlow<Int> = lorbeRenRepository.observeStats()
        .map {
            when (it) {
                is ReportState.Totals -> it.fourthValue
                else -> 0
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, 0)
    /**
     * Queued drive edits; appendDriveEvent adds to the end and removeDriveEvent drops entries by
     * driveId.
     */
    private val driveItems: MutableStateFlow<List<DriveEvent>> = MutableStateFlow(emptyList())
    val driveItemsFlow: StateFlow<List<DriveEvent>> = driveItems

    private val driveErrors: MutableStateFlow<List<ElviLinState>> = MutableStateFlow(emptyList())
    val driveErrorsFlow: StateFlow<List<ElviLinState>> = driveErrors

    /**
     * No replay and no buffer, so emit suspends until current subscribers take the value, and an
     * event emitted while nobody collects is lost.
     */
    private val trackingEvents: MutableSharedFlow<TrackingChangedEvent?> = MutableSharedFlow()
    val trackingChanges: SharedFlow<TrackingChangedEvent?> = trackingEvents
    /**
     * Initialised once from the clock at construction, so the selection does not move when the
     * month rolls over.
     */
    var selectedMonth = currentMonth
        private set
    var selectedYear = currentYear
        private set

    init {
        UserManager.getEventBus().register(this)
        userRepository.refresh()
        viewModelScope.launch {
            vehiclesRepository.fetchVehicles()
        }
    }

    var isLoading: Boolean
        get() = loading
        set(value) {
            loading = value
        }

    /**
     * Recomputed on every read from the selection and the current month via
     * Utilities2.monthsBetween.
     */
    val selectedDrives: Int
        get() = Utilities2.monthsBetween(
            selectedMonth,
            selectedYear,
            currentMonth,
            currentYear
        )

    val selectedCalendar: Calendar
        get() = Utilities2.makeCalendar(selectedMonth, selectedYear)

    val userId: String
        get() = userRepository.currentUserId()

    /**
     * The selection is stored before RefreshDestination is sent, so anything reacting to the
     * refresh reads the new month and year.
     */
    fun selectMonth(month: Int, year: Int) {
        setSelectedDate(month, year)
        destinations.trySend(DriveDestination.RefreshDestination)
        emitMonthChange(month, year)
    }

    /**
     * Only stores the values; unlike selectMonth it sends no refresh or map position.
     */
    fun setSelectedDate(month: Int, year: Int) {
        selectedMonth = month
        selectedYear = year
    }


    /**
     * update retries its lambda until the compare-and-set succeeds, so concurrent adds are not
     * lost; the same error can be added twice.
     */
    fun addDriveError(driveError: ElviLinState) {
        driveErrors.update { errors ->
            errors + driveError
        }
    }

    /**
     * List minus removes only the first matching element, so one duplicate stays behind.
     */
    fun removeDriveError(driveError: ElviLinState) {
        driveErrors.update { errors ->
            errors - driveError
        }
    }

    fun requestDrives() {
        // Asks for the current calendar month, not the selected one, with an empty source.
        driveEvents.trySend(DriveRequest.DrivesForMonthRequest(currentMonth, currentYear, ""))
    }

    fun classifyDrive(driveId: String, classification: ClassifyController, purposeId: String = "") {
        appendDriveEvent(DriveEvent.ClassifyDriveEvent(classification, purposeId, driveId))
    }

    fun changeEndLocation(driveId: String, endLocation: String) {
        appendDriveEvent(DriveEvent.ChangeEndLocationEvent(endLocation, driveId))
    }

    /**
     * Matches on driveId only, so every queued event for that drive is removed, not just the given
     * instance.
     */
    fun removeDriveEvent(driveEvent: DriveEvent) {
        driveItems.update { event ->
            event.filter { it.driveId != driveEvent.driveId }
        }
    }

    private fun appendDriveEvent(driveEvent: DriveEvent) {
        driveItems.update { event ->
            event + driveEvent
        }
    }

    fun deleteDrive(driveId: String) {
        appendDriveEvent(DriveEvent.DeleteDriveEvent(driveId))
    }

    fun mergeDrives(joinedObjectId: String, joinedDriveId: String, endLocationName: String) {
        appendDriveEvent(DriveEvent.MergeDrivesEvent(joinedObjectId, joinedDriveId, endLocationName))
    }

    fun updateDriveDetails(startLocationName: String,
                           endLocationName: String,
                           purposeOrCategoryDisplayName: String,
                           driveId: String) {
        appendDriveEvent(DriveEvent.EditDriveEvent(startLocationName, endLocationName, purposeOrCategoryDisplayName, driveId))
    }

    fun navigate(destination: DriveDestination) {
        destinations.trySend(destination)
    }


    private fun emitMonthChange(month: Int, year: Int) {
        mapPositions.trySend(Pair(month, year))
    }

    override fun onCleared() {
        super.onCleared()
        UserManager.getEventBus().unregister(this)
    }

    /**
     * driveId is the key removeDriveEvent filters on; MergeDrivesEvent passes joinedDriveId as
     * that key.
     */
    sealed class DriveEvent(val driveId: String) {
        class DeleteDriveEvent(driveId: String) : DriveEvent(driveId)
        class ClassifyDriveEvent(val classification: ClassifyController, val purposeId: String, driveId: String) : DriveEvent(driveId)
        class ChangeEndLocationEvent(val endLocation: String, driveId: String) : DriveEvent(driveId)
        class MergeDrivesEvent(val joinedObjectId: String, val joinedDriveId: String, val endLocation: String) : DriveEvent(joinedDriveId)
        class EditDriveEvent(val startLocationName: String, val endLocationName: String, val classification: String, driveId: String) : DriveEvent(driveId)
    }

    /**
     * Parameterless destinations are singletons, so sending the same one twice delivers the same
     * instance.
     */
    sealed class DriveDestination {
        object AddDriveDestination : DriveDestination()
        object EditDriveDestination : DriveDestination()
        /**
         * Despite its name, this field holds a nullable Bundle, not an id string.
         */
        class DriveDetailsDestination(val driveId: Bundle?) : DriveDestination()
        object SettingsDestination : DriveDestination()
        object ReportDestination : DriveDestination()
        object FilterDestination : DriveDestination()
        class MapDestination(val data: MapData) : DriveDestination()
        object VehiclesDestination : DriveDestination()
        object LocationsDestination : DriveDestination()
        object PurposesDestination : DriveDestination()
        object CategoriesDestination : DriveDestination()
        object ProfileDestination : DriveDestination()
        object HelpDestination : DriveDestination()
        object FeedbackDestination : DriveDestination()
        object RefreshDestination : DriveDestination()
        object LogoutDestination : DriveDestination()
        object SearchDestination : DriveDestination()
        class ArgumentsDestination(val data: Bundle) : DriveDestination()
        object BackDestination : DriveDestination()
    }

    sealed class DriveRequest {
        object ShowDrawerRequest : DriveRequest()
        class DrivesForMonthRequest(val month: Int, val year: Int, val source: String) : DriveRequest()
    }

    /**
     * The event argument is not read; any post of this event type requests the current month with
     * a fixed source tag.
     */
    @Subscribe
    fun reactNativeShowMonthsEvent(event: ReactNativeShowMonthsEvent?) {
        driveEvents.trySend(DriveRequest.DrivesForMonthRequest(currentMonth, currentYear, "@drives/SHOW_ALL_MONTHS"))
    }

    @Subscribe
    fun reactNativeShowDrawerEvent(event: ReactNativeShowDrawerEvent?) {
        driveEvents.trySend(DriveRequest.ShowDrawerRequest)
    }

    @Subscribe
    fun alveToUpdatedEvent(event: NamedLocationUpdateEvent?) {
        // Null events are ignored.
        event?.let { handleAlveToUpdate(it) }
    }

    /**
     * Named locations are refetched first, and nothing else happens if that fails, so the edited
     * lookup below runs against fresh data. Deleted clears drive prompts for that location id.
     * Edited looks up the object id by the old name and passes an empty string if none is found.
     * Created and Changed both trigger emitUpdate, and any other action is ignored.
     */
    private fun handleAlveToUpdate(event: NamedLocationUpdateEvent) {
        viewModelScope.launch {
            val result = alveToRepository.fetchAlveTo()
            if (result.isFailure) return@launch
            when (event.action) {
                is NamedLocationUpdateAction.NamedLocationDeleted -> drivesRepository.clearDrivePrompt(
                    (event.action as NamedLocationUpdateAction.NamedLocationDeleted).locationId
                )
                is NamedLocationUpdateAction.NamedLocationEdited -> {
                    val edited = event.action as NamedLocationUpdateAction.NamedLocationEdited
                    val locationObjectId = alveToRepository.findObjectIdByName(edited.oldName)
                    drivesRepository.notifyDriveUpdate(edited.newName, locationObjectId ?: "")
                }

                NamedLocationUpdateAction.Created,
                NamedLocationUpdateAction.Changed,
                -> drivesRepository.emitUpdate()

                else -> {}
            }
        }
    }

    @Subscribe
    fun trackingChanged(event: TrackingChangedEvent?) {
        // emit suspends, so it runs in its own coroutine rather than blocking the bus thread; null
        // events are forwarded as they are.
        viewModelScope.launch {
            trackingEvents.emit(event)
        }
    }

}
