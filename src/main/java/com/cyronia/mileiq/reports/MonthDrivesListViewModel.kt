/*
 * Backs a screen that lists a range of months of drives, tracks which drives the user has picked
 * and emails a report of chosen drives to the user or to a team. getClassifiedDrives fetches the
 * drives, turns them into day headers and drive rows, and seeds the selection. The screen observes
 * three flows: list state, selection, and one-off send results. The selection list and the
 * hasReportedDrives flag are shared state: a load rewrites both, and the send methods read them
 * for telemetry, so a load should come before any send.
 */
package com.cyronia.mileiq.reports

import android.app.Activity
import analytics.AvoEvents
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.remote.MileIQRepository
import app.report.UserUtilities
import app.util.Logger
import app.util.Utilities2
import com.cyronia.mileiq.service.api.types.MileIQDrive
import taldavel.TaldaVelTelemetry
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import report.model.DriveDetailsItem

/**
 * Telemetry calls read selectedDrives, not the list handed to a send method, so their counts
 * follow the current selection.
 */
class MonthDrivesListViewModel @Inject constructor(
    private val mileIQkt: MileIQRepository,
    private val taldaVelTelemetry: TaldaVelTelemetry
) : ViewModel() {

    sealed class SelectionState {
        object Cleared : SelectionState()
        /**
         * selectedDrives is the view model's live list, so later select and deselect calls change
         * what an earlier Selected holds.
         */
        class Selected(val selectedDrives: ArrayList<MileIQDrive>) : SelectionState()
    }

    sealed class SendStatus {
        class Sent(val sentToMyself: Boolean) : SendStatus()
        object Failure : SendStatus()
    }

    sealed class DrivesState {
        object Loading : DrivesState()
        object Empty : DrivesState()
        class Loaded(val drives: List<DriveDetailsItem>) : DrivesState()
        object Error : DrivesState()
    }

    /**
     * Set from the whole fetched list on each non-empty load and left unchanged by an empty or
     * failed load. It picks INCREMENTAL or INITIAL in the submit events and decides whether a load
     * selects everything.
     */
    private var hasReportedDrives = false

    private val mutableSelectionState = MutableStateFlow<SelectionState>(SelectionState.Cleared)
    val selectionStateFlow: StateFlow<SelectionState> = mutableSelectionState.asStateFlow()

    /**
     * With no replay or buffer, a send result emitted while nothing collects is dropped rather
     * than kept for a later collector.
     */
    private val mutableSendStatus = MutableSharedFlow<SendStatus>()
    val sendStatusFlow: SharedFlow<SendStatus> = mutableSendStatus.asSharedFlow()

    /**
     * Starts as Empty, not Loading, until the first getClassifiedDrives call.
     */
    private val mutableDrivesState = MutableStateFlow<DrivesState>(DrivesState.Empty)
    val drivesStateFlow: StateFlow<DrivesState> = mutableDrivesState.asStateFlow()

    /**
     * selectDrive keeps this list free of duplicates, and every load clears it at its start.
     */
    private val selectedDrives = ArrayList<MileIQDrive>()


    // Orders drives newest first by start time.
    private class DriveStartComparator : Comparator<MileIQDrive> {
        override fun compare(o1: MileIQDrive, o2: MileIQDrive): Int {
            return compareValues(o2.startedAt, o1.startedAt)
        }
    }

    private fun trackNoDrives() {
        // The flag comes from the current selection, not from the drives passed to the failed
        // send.
        taldaVelTelemetry.reportCreationFailed(selectedDrives.isEmpty())
    }

    fun trackReportIconClick() {
        taldaVelTelemetry.startReport(
            selectedDrives.size,
            AvoEvents.ReportEntryPoint.REPORT_ICON,
            AvoEvents.PageType.REPORT_DETAILS
        )
    }

    private fun trackSend(recipientType: AvoEvents.RecipientType) {
        taldaVelTelemetry.completeReport(
            selectedDrives.size,
            AvoEvents.PageType.REPORT_DETAILS,
            recipientType
        )
    }

    fun deselectDrive(month: MileIQDrive) {
        // Removes the first equal drive if one is present; an absent drive leaves the list
        // unchanged, but a new selection is still published.
        selectedDrives.remove(month)
        publishSelection()
    }

    fun selectDrive(month: MileIQDrive) {
        if (!selectedDrives.contains(month)) {
            selectedDrives.add(month)
        }
        publishSelection()
    }

    fun publishSelection() {
        // Each publish wraps the same list in a new Selected, and because Selected does not
        // override equals, the StateFlow treats every wrapper as a new value and emits it even
        // when the contents match.
        mutableSelectionState.value = SelectionState.Selected(selectedDrives)
    }


    fun sendReportWithDrivesToMyself(activity: Activity, list: ArrayList<MileIQDrive>) {
        // Computed before launching, so it reflects the list as passed; the preview call is told
        // whether any chosen drive was already reported.
        val reported = list.any { it.isReported }
        viewModelScope.launch {
            runCatching {
                val ids = list.map { it.objectId }
                // getOrThrow turns a failed Result from the email call into an exception, so the
                // outcome reaches onFailure instead of counting as success.
                UserUtilities.sendEmailReportPreviewForSeveralDrives(activity, ids, reported).getOrThrow()
            }.onSuccess {
                trackSend(AvoEvents.RecipientType.EMAIL)
                mutableSendStatus.emit(SendStatus.Sent(true))
                AvoEvents.submitReport(
                    list.size,
                    AvoEvents.DurationType.MONTHLY,
                    AvoEvents.RecipientType.EMAIL,
                    AvoEvents.PageType.REPORT_DETAILS,
                    if (hasReportedDrives) AvoEvents.ReportVersion.INCREMENTAL else AvoEvents.ReportVersion.INITIAL,
                    AvoEvents.Platform.ANDROID,
                    1
                )
            }.onFailure {
                trackNoDrives()
                mutableSendStatus.emit(SendStatus.Failure)
                AvoEvents.trackReportSubmissionFailed(
                    AvoEvents.SubmissionError.SERVER_ERROR,
                    list.size,
                    AvoEvents.DurationType.MONTHLY,
                    1,
                    AvoEvents.RecipientType.EMAIL,
                    AvoEvents.PageType.REPORT_DETAILS,
                    AvoEvents.Platform.ANDROID
                )
            }
        }
    }

    fun sendReportWithDrivesToTeam(activity: Activity, list: ArrayList<MileIQDrive>) {
        viewModelScope.launch {
            // Unlike the send-to-myself path, the team path also logs a start-report event before
            // the request, using the current selection size.
            trackReportIconClick()

            runCatching {
                val ids: List<String> = list.map { it.objectId }
                // No reported flag is passed here, unlike in the preview sent to myself.
                UserUtilities.sendEmailReportTeamsForSeveralDrives(activity, ids).getOrThrow()
            }.onSuccess {
                trackSend(AvoEvents.RecipientType.TEAM_ADMIN)
                mutableSendStatus.emit(SendStatus.Sent(false))
                AvoEvents.submitReport(
                    list.size,
                    AvoEvents.DurationType.MONTHLY,
                    AvoEvents.RecipientType.TEAM_ADMIN,
                    AvoEvents.PageType.REPORT_DETAILS,
                    if (hasReportedDrives) AvoEvents.ReportVersion.INCREMENTAL else AvoEvents.ReportVersion.INITIAL,
                    AvoEvents.Platform.ANDROID,
                    1
                )
            }.onFailure {
                trackNoDrives()
                mutableSendStatus.emit(SendStatus.Failure)
                AvoEvents.trackReportSubmissionFailed(
                    AvoEvents.SubmissionError.SERVER_ERROR,
                    list.size,
                    AvoEvents.DurationType.MONTHLY,
                    1,
                    AvoEvents.RecipientType.TEAM_ADMIN,
                    AvoEvents.PageType.REPORT_DETAILS,
                    AvoEvents.Platform.ANDROID
                )
            }
        }
    }

    /**
     * Returns rows in display order: a header (type 0, carrying only the start time) followed by
     * drive rows (type 1, carrying the drive). Only category 2 drives are listed.
     */
    private fun buildListItems(remoteList: List<MileIQDrive>): List<DriveDetailsItem> {
        // LocalDate.MAX ensures the first drive always opens a header.
        var listEnd = LocalDate.MAX
        val itemList = ArrayList<DriveDetailsItem>()

        var yearItem: DriveDetailsItem? = null
        // Sorts newest first; a drive with no start time sorts last because compareValues ranks
        // null below any value.
        val driveList = remoteList.filter { it.category == 2 }.sortedWith(DriveStartComparator())
        for (drive in driveList) {
            // A missing start time maps to LocalDate.MIN, so all such drives share one final
            // header. Example: drives on the 5th, 5th and 3rd give header, drive, drive, header,
            // drive.
            val date = drive.startedAt?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate() ?: LocalDate.MIN
            // A new header starts whenever the drive date moves to an earlier day.
            if (listEnd.isAfter(date)) {
                yearItem = DriveDetailsItem(0, drive.startedAt, null)
                itemList.add(yearItem)
                listEnd = date
            }
            // A header counts as all reported until a drive under it is unreported; from then on
            // it stays open to selection for the rest of that day.
            yearItem?.let {
                if (it.allDrivesReported) {
                    it.allDrivesReported = drive.isReported
                }
            }
            val driveItem = DriveDetailsItem(1, null, drive)
            // Drives in state 1 are selected up front, so they are part of the selection before
            // the user touches anything.
            if (drive.state == 1) {
                driveItem.selected = true
                // selectDrive publishes the selection on each call and skips drives it already
                // holds.
                selectDrive(drive)
            }
            itemList.add(driveItem)
        }
        return itemList
    }

    fun getClassifiedDrives(fromMonth: Int, toMonth: Int) {
        viewModelScope.launch {
            // Loading is set and the selection cleared before the fetch, so the choices from a
            // previous range do not carry into the new load.
            mutableDrivesState.value = DrivesState.Loading
            selectedDrives.clear()
            publishSelection()
            runCatching {
                mileIQkt.getClassifiedDrives(
                    intArrayOf(0, 1, 2, 10),
                    fromMonth,
                    toMonth
                )
            }.onSuccess {
                if (it.isNotEmpty()) {
                    // Uses the full fetched list, before buildListItems drops drives of other
                    // categories. If no fetched drive has category 2, Loaded still receives an
                    // empty list; Empty is used only for an empty fetch.
                    hasReportedDrives = it.any { drive -> drive.isReported }
                    val items = buildListItems(it)
                    // Loaded is published before the select-all pass below, so that pass changes
                    // selected on item objects the screen already holds.
                    mutableDrivesState.value = DrivesState.Loaded(items)
                    // Every drive is selected only when none has been reported yet; otherwise the
                    // selection holds just the state 1 drives added while the list was built.
                    if (!hasReportedDrives) {
                        items.forEach { item ->
                            item.selected = true
                            item.driveItem?.let { drive ->
                                selectDrive(drive)
                            }
                        }
                    }
                } else {
                    mutableDrivesState.value = DrivesState.Empty
                }
            }.onFailure {
                mutableDrivesState.value = DrivesState.Error
                // The error is logged, and the selection stays cleared from the start of the load.
                Logger.instance.logError(it)
            }
        }
    }

    fun monthName(month: Int): String? {
        val calendar = Utilities2.makeCalendar(
            month,
            Calendar.getInstance()[Calendar.YEAR],
            15
        )
        // getDisplayName can return null, which is why both label functions return String?.
        return calendar.getDisplayName(
            Calendar.MONTH,
            Calendar.LONG,
            Locale.getDefault()
        )
    }

    fun monthYearLabel(monthIndex: Int, year: Int): String? {
        val currentYear = Calendar.getInstance()[Calendar.YEAR]
        val monthString = monthName(monthIndex)
        // The year is appended only when it differs from the current calendar year: a month of
        // last year reads as the name followed by the year, while a month of this year shows the
        // name alone.
        return if (currentYear != year) "$monthString $year" else monthString
    }
}
