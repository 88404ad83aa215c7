/*
 * Backs the unclassified-drives list. The selected month (zero-based, starting at the current one)
 * drives a paged query to the drives repository. Each page is mapped to rows together with the
 * drives' notes, the vehicles, the chosen tab and any pending location edits. User actions run as
 * coroutines in viewModelScope and report back through flows: failures go into items until
 * onItemHandled removes them, undoable changes go to undoEvents, report dialogs to getEvents() and
 * the limit state to getActions(). Month totals come from the LorbeRen repository, which classify,
 * join and undo keep in step.
 */
package com.cyronia.mileiq.drivelist.unclassified

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import analytics.AvoEvents
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.alveto.NamedLocationChange
import app.alveto.NamedLocationRepository
import app.drivelist.BottomReportCardItem
import app.drivelist.DriveCardType
import app.drivelist.DriveItem
import app.drivelist.ElviLinState
import app.drivelist.EmptyScreenState
import app.drivelist.LocationEditState
import app.drive.notes.Notes
import app.drives2.ClassifyController
import app.drives2.purposeToCode
import app.notes.NotesRepository
import app.permission2.PermissionManager
import app.report.LaunchDarklyManager
import app.report.ReportEmailer
import app.remote.RestApi
import app.repository.drives.DrivesRepository
import app.repository.vehicles.VehiclesRepository
import app.trip.prefs.DriveSyncManager
import app.util.PermissionUtility
import com.cyronia.iqtypes.GeoPoint
import com.cyronia.mileiq.R
import com.cyronia.mileiq.service.api.types.MileIQDrive
import datefilter.WarningCard
import drive.telemetry.DriveTelemetryHub
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lorberen.LorbeRenRepository
import obtelix.ObteLixHandler
import report.ReportState
import report.totalValue

/**
 * The unclassified drives of the selected month, paged from the server through the drives
 * repository, with each row's notes, vehicles, tab and location edits; classification, deletion
 * and join with their undo; the month totals, the free-drive limit cards and the list's messages.
 */
class UnclassifiedDrivesViewModel @Inject internal constructor(
    val drivesRepository: DrivesRepository,
    private val notesRepository: NotesRepository,
    private val vehiclesRepository: VehiclesRepository,
    private val namedLocationRepository: NamedLocationRepository,
    private val lorbeRenRepository: LorbeRenRepository,
    private val permissionManager: PermissionManager,
    private val launchDarklyManager: LaunchDarklyManager,
    private val settingsManager: SettingsManager,
    private val telemetry: DriveTelemetryHub,
    application: Application,
    private val obteLixHandler: ObteLixHandler,
) : AndroidViewModel(application) {

    /**
     * What the list must do after a repository change: reload, report a failure, or show a
     * restored drive.
     */
    sealed class DriveListItem {
        class Cleared : DriveListItem()
        class Failed(val exception: Throwable) : DriveListItem()
        class Selected(val driveId: String) : DriveListItem()
    }

    /**
     * One-shot report dialogs: the report choice, a loading dialog, then its result.
     */
    sealed class UiEvent {
        class Report(val monthDisplay: String, val month: Int, val year: Int) : UiEvent()
        class Loading(val titleResId: Int, val messageResId: Int) : UiEvent()
        class Result(val iconResId: Int, val title: String, val message: String) : UiEvent()
        /** The drive's route was classified alike often enough: offer to classify the route's drives. */
        class FrequentDrive(val drive: MileIQDrive, val classification: ClassifyController) : UiEvent()
    }

    /**
     * A change that the snackbar offers to undo.
     */
    sealed class UndoEvent(val driveId: String, val endLocation: String) {
        class Classified(driveId: String, endLocation: String, val classification: ClassifyController) : UndoEvent(driveId, endLocation)
        class Deleted(driveId: String, endLocation: String) : UndoEvent(driveId, endLocation)
        class Joined(val joinedObjectId: String, driveId: String, endLocation: String) : UndoEvent(driveId, endLocation)
    }

    /**
     * Each entry stays until the screen passes it to onItemHandled. The entry classes are plain
     * classes, so removal matches the exact instance, and two Failed entries carrying the same
     * error are removed one at a time.
     */
    val mutableItems: MutableStateFlow<List<DriveListItem>> = MutableStateFlow(emptyList())
    val items: StateFlow<List<DriveListItem>> = mutableItems

    /**
     * Keyed by a drive id paired with a Boolean; every change here remaps the loaded rows through
     * drives.
     */
    val locationNameEdits: MutableStateFlow<Map<Pair<String, Boolean>, LocationEditState>> =
        MutableStateFlow(emptyMap())

    private val driveCardTypes = MutableStateFlow<Map<String, DriveCardType>>(emptyMap())
    /**
     * Starts at the device calendar's current month and year; months are zero-based, so March is
     * 2.
     */
    private val month = MutableStateFlow(Pair(currentMonth(), currentYear()))
    private val messages = MutableStateFlow<List<app.drivelist.DriveListItem>>(emptyList())
    /**
     * These buffered channels deliver each event once, to one collector. Events sent while nobody
     * collects wait in the buffer, and trySend drops an event only when the buffer is full.
     */
    private val elviLin = Channel<ElviLinState>(Channel.BUFFERED)
    private val uiEvents = Channel<UiEvent>(Channel.BUFFERED)
    private val undoChannel = Channel<UndoEvent>(Channel.BUFFERED)

    val undoEvents: Flow<UndoEvent> = undoChannel.receiveAsFlow()
    val warningCardTypes: Flow<List<WarningCard>> = obteLixHandler.observeObteLix()
    val summaryState: Flow<BottomReportCardItem> = DriveFlow(lorbeRenRepository.observeMonthSelection())
    /** How many of the month's drives the work-hours rule classified on its own. */
    val syleDorCount = MutableStateFlow(0)

    /**
     * The paged rows of the selected month, rebuilt when its notes, vehicles, tabs or location
     * edits change.
     */
    val drives: Flow<PagingData<DriveItem>> = month
        .flatMapLatest { (month, year) -> drivesRepository.getPagedDrives(month, year) }
        .cachedIn(viewModelScope)
        .combine(
            combine(
                notesRepository.observeNotesForDrives(),
                vehiclesRepository.observeVehicles(),
                driveCardTypes,
                locationNameEdits
            ) { notes, vehicles, cardTypes, edits ->
                { drives: PagingData<app.drives2.Drive> ->
                    val action = MapDrivesWithViewAction(
                        notes.getOrNull().orEmpty(),
                        cardTypes,
                        edits,
                        vehicles.getOrNull().orEmpty(),
                        this
                    )
                    // A month change makes flatMapLatest cancel the previous month's paging. Every
                    // new combination of notes, vehicles, tabs and edits yields a new mapper,
                    // which is applied to the cached page data, so an edit remaps the loaded rows
                    // instead of refetching them. combine waits until all four sources have
                    // emitted once. A failed notes or vehicles result counts as empty.
                    drives.map { action(it) }
                }
            }
        ) { page, mapper -> mapper(page) }

    /**
     * These collectors live as long as viewModelScope; refresh() then loads the starting month's
     * totals and messages.
     */
    init {
        viewModelScope.launch {
            drivesRepository.getUpdates().collect(ActionCollector(this@UnclassifiedDrivesViewModel))
        }
        viewModelScope.launch {
            namedLocationRepository.alveTo.collect { LocationEventHandler(this@UnclassifiedDrivesViewModel).handle(it) }
        }
        viewModelScope.launch { vehiclesRepository.fetchVehicles() }
        refresh()
    }

    /**
     * Shows the drives of a month (zero-based) and loads its totals.
     */
    fun selectMonth(month: Int, year: Int) {
        // The new value makes the paged drives switch months. Setting the same pair again emits
        // nothing, since MutableStateFlow skips equal values.
        this.month.value = Pair(month, year)
        viewModelScope.launch { lorbeRenRepository.fetchLorbeRen(month, year) }
    }

    /**
     * Reloads the month totals, the warning cards and the list's messages.
     */
    fun refresh() {
        // Reads the month currently selected, so after selectMonth(2, y) it reloads March of year
        // y.
        val (month, year) = month.value
        viewModelScope.launch { lorbeRenRepository.fetchLorbeRen(month, year) }
        obteLixHandler.refresh()
        obteLixHandler.updateAutoResumeDetection()
        // Messages are rebuilt only here, so a permission granted elsewhere shows up after the
        // next refresh().
        messages.value = buildMessages()
        // When the task completes, syleDorCount becomes the number of drives returned, or 0 for a
        // null result. A faulted or cancelled task leaves the previous count.
        RestApi.driveService().getSyleDorDrives(getApplication(), intArrayOf(1, 2), month, year).continueWith { task ->
            if (!task.isFaulted && !task.isCancelled) syleDorCount.value = task.result?.size ?: 0
        }
    }

    fun getWarnings(): Flow<List<app.drivelist.DriveListItem>> = messages

    fun getStateFlow(): Flow<ReportState> = StatusFlow(lorbeRenRepository.observeStats(), this)

    fun getActions(): Flow<ElviLinState> = elviLin.receiveAsFlow()

    fun getEvents(): Flow<UiEvent> = uiEvents.receiveAsFlow()

    fun getLocationsState(): Flow<NamedLocationChange> = namedLocationRepository.alveTo

    /**
     * Recomputed whenever the month selection, the messages or the warning cards emit. The
     * battery-optimisation check is read at that moment and is not observed. The all-drives count
     * is null while the current month has no stats.
     */
    fun getEmptyScreenState(context: Context): Flow<EmptyScreenState> =
        combine(lorbeRenRepository.observeMonthSelection(), messages, warningCardTypes) { result, messages, cards ->
            EmptyScreenState(
                previousMonthValueToClassify = result.previousMonthStats?.totalValue(),
                currentMonthIndex = result.currentMonth,
                currentYear = result.year,
                previousMonthIndex = result.monthForPrevious,
                previousItemYearIndex = result.yearForPrevious,
                currentMonthUnclassifiedDrivesSize = result.currentMonthStats?.unclassifiedDrives,
                previousMonthUnclassifiedDrivesSize = result.previousMonthStats?.unclassifiedDrives,
                currentMonthAllDrivesSize = result.currentMonthStats?.let { UserManager.getInstance().getTotalDisplayDrives(context, it.month, it.year) },
                messages = messages,
                obteLix = cards,
                batteryPermissionsGranted = PermissionUtility.isIgnoringBatteryOptimizations(context, context.packageName)
            )
        }

    /**
     * The new permission cards replace the older list messages once the permission flow is on.
     */
    fun isPermissionFlowEnabled(): Boolean = permissionManager.isEnabled

    /**
     * Keeps the free-drive limit cards in step with the month totals: 40 drives or more give the
     * limit card, and the limit state is sent to the screen.
     */
    fun onStatsResult(state: ReportState) {
        // Only totals states update the driving warning and the limit state; every other report
        // state is ignored.
        if (state !is ReportState.Totals) return
        val (month, year) = month.value
        val total = UserManager.getInstance().getTotalDisplayDrives(getApplication(), month, year)
        obteLixHandler.updateDrivingWarning(total, month, year)
        // Free users at 40 drives or more get the limit state, for example at 40 or 57 but not at
        // 39; premium users never do. It is sent on every qualifying totals update, so the screen
        // may receive it more than once.
        if (!UserManager.isPremium(getApplication()) && total >= 40) {
            elviLin.trySend(ElviLinState.Unlimited)
        }
    }

    fun onWarningCardTapped(warningCard: WarningCard) {
        // Each warning-card kind maps to one telemetry call; Unlimited and MonthValue share the
        // limit-reached call.
        when (warningCard) {
            is datefilter.IntValue -> telemetry.overlayInteractionTelemetry.trackPermissionsInteracted()
            is datefilter.CalendarDate -> telemetry.overlayInteractionTelemetry.trackDetectionInteracted()
            datefilter.Unlimited, is datefilter.MonthValue -> telemetry.overlayInteractionTelemetry.trackLimitReachedInteracted()
            datefilter.Unbounded -> telemetry.overlayInteractionTelemetry.trackLimitAlmostReachedInteracted()
        }
    }

    fun onPermissionRequested(permission: AvoEvents.Permission) {
        AvoEvents.trackSetPermissionStarted(permission, AvoEvents.PermissionSource.CONTENT_CARD, AvoEvents.Platform.ANDROID)
    }

    fun trackDriveDetailsOpen() {
        telemetry.driveMapTelemetry.trackMapEnlarged()
    }

    fun resumeTracking() {
        // refresh() afterwards reloads the totals and rebuilds the messages, including the
        // paused-detection check.
        DriveSyncManager.getInstance().resumeSync(getApplication())
        refresh()
    }

    /**
     * Which tab a row shows: its locations, notes or vehicles.
     */
    fun updateDriveView(driveId: String, cardType: DriveCardType) {
        // Adding a pair replaces any earlier tab for the same drive, and the map change remaps the
        // rows through drives.
        driveCardTypes.update { it + (driveId to cardType) }
    }

    /**
     * Text that is not a plain number, such as an empty field or "12,50", is stored as zero;
     * "12.50" is stored as 12.50.
     */
    fun updateParkingPrice(driveId: String, price: String) = updateNotes(driveId) {
        it.copy(parkingPrice = price.toBigDecimalOrNull() ?: BigDecimal.ZERO)
    }

    fun updateTollsPrice(driveId: String, price: String) = updateNotes(driveId) {
        it.copy(tollsPrice = price.toBigDecimalOrNull() ?: BigDecimal.ZERO)
    }

    fun updateNoteDescription(driveId: String, description: String) = updateNotes(driveId) {
        it.copy(description = description)
    }

    /**
     * Reads the stored notes first. With none, the change is applied to empty notes (blank
     * description, zero prices) and the result is added as new notes. Otherwise the changed copy
     * replaces the stored notes.
     */
    private fun updateNotes(driveId: String, change: (Notes) -> Notes) {
        viewModelScope.launch {
            val notes = notesRepository.getNotesForDrive(driveId)
            if (notes == null) {
                val empty = Notes(driveId, "", BigDecimal.ZERO, BigDecimal.ZERO, driveId)
                val changed = change(empty)
                notesRepository.addNotesForDrive(driveId, changed.description, changed.parkingPrice, changed.tollsPrice)
            } else {
                notesRepository.updateNotesForDrive(change(notes))
            }
        }
    }

    /**
     * Classifies the drive on the server; the drive is kept so the classification can be undone,
     * and the month totals take it in.
     */
    fun classifyDrive(driveId: String, classification: ClassifyController, purposeId: String) {
        // Both reads happen before the category is set and the drive classified. The undo event
        // therefore carries the end location from before the change, and the prompt uses the drive
        // as it was stored.
        viewModelScope.launch {
            val drive = drivesRepository.getDrive(driveId)
            val stored = drivesRepository.getDriveById(driveId)
            drivesRepository.setDriveCategory(driveId, classification.purposeToCode())
            // The frequent-drive check is made before the classification is sent.
            val showsPrompt = drivesRepository.classifyDriveShowsPrompt(driveId, classification)
            val result = drivesRepository.classifyDrive(driveId, classification, purposeId)
            if (result.isSuccess) {
                // The totals take the drive only on success and only when getDrive found it. The
                // undo offer is sent even if the drive was not found, with an empty end location.
                drive?.let { lorbeRenRepository.onDriveAdded(it, classification) }
                undoChannel.send(UndoEvent.Classified(driveId, drive?.endLocationName.orEmpty(), classification))
                // The frequent-drive offer needs both a true prompt answer and the stored drive.
                if (showsPrompt && stored != null) uiEvents.send(UiEvent.FrequentDrive(stored, classification))
            } else {
                // On failure the kept drive is released, and the error is queued for the screen; a
                // plain Exception is used when the result carries no error.
                drivesRepository.removeRoundTripDrives(driveId)
                mutableItems.update { it + DriveListItem.Failed(result.exceptionOrNull() ?: Exception()) }
            }
        }
    }

    fun onDriveDeleted(driveId: String, endLocation: String) {
        // trySend does not suspend, so this works outside a coroutine; the event is lost only when
        // the undo buffer is full.
        undoChannel.trySend(UndoEvent.Deleted(driveId, endLocation))
    }

    /**
     * Shows the two drives joined while the join is confirmed.
     */
    fun previewJoinDrives(firstDriveId: String, secondDriveId: String) {
        viewModelScope.launch {
            drivesRepository.previewJoinDrives(firstDriveId, secondDriveId)
            // The total drops by one for the preview; undoing the join adds that one back.
            lorbeRenRepository.decrementTotalDrives()
        }
    }

    fun onDrivesJoined(joinedObjectId: String, joinedDriveId: String, endLocation: String) {
        undoChannel.trySend(UndoEvent.Joined(joinedObjectId, joinedDriveId, endLocation))
    }

    fun undo(event: UndoEvent) {
        viewModelScope.launch {
            // Each branch runs its follow-up steps only when the server undo succeeds. A failed
            // undo of any kind is queued as Failed in items.
            val result = when (event) {
                is UndoEvent.Classified -> drivesRepository.undoDriveClassification(event.driveId).onSuccess {
                    telemetry.undoTelemetry.undoDriveClassification()
                    // After a classification is undone, the drive is rejected and, if it can still
                    // be read, taken out of the month totals under the classification it had.
                    drivesRepository.rejectDriveClassification(event.driveId)
                    drivesRepository.getDrive(event.driveId)?.let { lorbeRenRepository.onDriveRemoved(it, event.classification) }
                }

                is UndoEvent.Deleted -> drivesRepository.undoDriveDeletion(event.driveId).onSuccess {
                    telemetry.undoTelemetry.undoDriveDeletion()
                    lorbeRenRepository.incrementTotalDrives()
                }

                is UndoEvent.Joined -> drivesRepository.undoJoinedDrives(event.joinedObjectId, event.driveId).onSuccess {
                    telemetry.undoTelemetry.undoDriveJoining()
                    lorbeRenRepository.incrementTotalDrives()
                }
            }
            result.exceptionOrNull()?.let { error -> mutableItems.update { it + DriveListItem.Failed(error) } }
        }
    }

    /**
     * The undo snackbar is gone: the drive no longer needs to be kept.
     */
    fun onUndoDismissed(event: UndoEvent) {
        // Ends the undo window: the kept drive is released, whichever change the event was for.
        drivesRepository.removeRoundTripDrives(event.driveId)
    }

    fun updateDriveVehicle(driveId: String, vehicleId: String) {
        viewModelScope.launch {
            drivesRepository.updateDriveVehicle(driveId, vehicleId)
                .onFailure { error -> mutableItems.update { it + DriveListItem.Failed(error) } }
        }
    }

    fun removeDriveVehicle(driveId: String) {
        viewModelScope.launch {
            drivesRepository.removeDriveVehicle(driveId)
                .onFailure { error -> mutableItems.update { it + DriveListItem.Failed(error) } }
        }
    }

    fun ungroupDrive(driveId: String) {
        viewModelScope.launch {
            // The start is tracked before the call; completion is tracked only on success.
            telemetry.driveGroupingTelemetry.trackUngroupStarted()
            drivesRepository.ungroupDrive(driveId)
                .onSuccess { telemetry.driveGroupingTelemetry.trackUngroupCompleted() }
                .onFailure { error -> mutableItems.update { it + DriveListItem.Failed(error) } }
        }
    }

    fun onItemHandled(item: DriveListItem) {
        mutableItems.update { it - item }
    }

    fun sendEmailMonthlyPreview(context: Context, monthDisplay: String, month: Int, year: Int) {
        sendReport(context, monthDisplay) {
            ReportEmailer.sendEmailMonthlyPreview(context, month, year, "Drive List", 1, AvoEvents.PageType.UNCLASSIFIED, AvoEvents.ReportVersion.INITIAL)
        }
    }

    fun sendEmailMonthlyReportTeams(context: Context, monthDisplay: String, month: Int, year: Int) {
        sendReport(context, monthDisplay) {
            ReportEmailer.sendEmailMonthlyReportTeams(context, month, year, "Drive List", 1, AvoEvents.PageType.UNCLASSIFIED, AvoEvents.ReportVersion.INITIAL)
        }
    }

    /**
     * Shows the loading dialog, runs the send, then always shows a result. Codes 200 through 206
     * count as sent: 204 gives the success dialog, while 302 or a failed Result gives the failure
     * dialog.
     */
    private fun sendReport(context: Context, monthDisplay: String, send: suspend () -> Result<Int>) {
        viewModelScope.launch {
            uiEvents.send(UiEvent.Loading(R.string.report_sending_title, R.string.report_sending_message))
            val sent = send().getOrNull()?.let { it in 200..206 } ?: false
            uiEvents.send(
                if (sent) UiEvent.Result(R.drawable.ic_check_circle, context.getString(R.string.report_sent_title), context.getString(R.string.report_sent_message, monthDisplay))
                else UiEvent.Result(R.drawable.ic_warning_triangle, context.getString(R.string.report_failed_title), context.getString(R.string.report_failed_message))
            )
        }
    }

    /**
     * The list's messages: location and motion permissions missing, and drive detection paused
     * (with the time it resumes, when set).
     */
    private fun buildMessages(): List<app.drivelist.DriveListItem> {
        val context: Context = getApplication()
        return buildList {
            // Messages are added in a fixed order: location permissions, then activity
            // recognition, then paused detection.
            if (!PermissionUtility.hasAllLocationPermissions(context)) add(app.drivelist.DriveListItem.Placeholder)
            if (!PermissionUtility.isActivityRecognitionGranted(context)) add(app.drivelist.DriveListItem.FooterItem)
            if (!DriveSyncManager.getInstance().isTracking(context)) {
                // A stored time of 0, which is also the default when nothing is saved, gives the
                // paused message without a resume time.
                val resumeAt = app.prefs.PreferenceStore.getLong(context, "PREF_AUTO_RESUME_DETECTION_TIME", 0L)
                add(app.drivelist.DriveListItem.TorroRioPaused(if (resumeAt != 0L) Date(resumeAt) else null))
            }
        }
    }

    companion object {
        /**
         * Calendar months are zero-based, the same as the months selectMonth takes.
         */
        private fun currentMonth() = Calendar.getInstance().get(Calendar.MONTH)
        private fun currentYear() = Calendar.getInstance().get(Calendar.YEAR)

        /**
         * A static map of a drive with its start and end markers (one marker when singleMarker),
         * its size left as the mq_width_key and mq_height_key placeholders for the view to fill.
         */
        fun composeMapImageUrl(start: GeoPoint, end: GeoPoint, singleMarker: Boolean): String {
            // Everything from the first "&center=" on is cut from the settings URL and replaced by
            // the size and markers. A URL without that parameter is kept whole, because
            // substringBefore returns the whole string when the delimiter is missing.
            val base = SettingsManager.getStaticMapsUrl().substringBefore("&center=")
            val startMarker = "&markers=color:green%7C${start.latitude},${start.longitude}"
            val endMarker = if (singleMarker) "" else "&markers=color:red%7C${end.latitude},${end.longitude}"
            // For start 1.5, 2.5 and end 3.5, 4.5 with two markers, the added tail is
            // &size=mq_width_keyxmq_height_key&markers=color:green%7C1.5,2.5&markers=color:red%7C3.5,4.5,
            // where %7C is an encoded vertical bar.
            return "$base&size=mq_width_keyxmq_height_key$startMarker$endMarker"
        }
    }
}
