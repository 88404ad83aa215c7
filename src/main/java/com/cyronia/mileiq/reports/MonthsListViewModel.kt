/*
 * A Hilt view model backs a screen that lists months of drive statistics, grouped by year, and
 * emails a report for the months the user selects. getMonthsStats fetches the stats from the
 * repository, turns each month into a MonthItem, groups the items by year with the newest year
 * first, and publishes the result through state. Selection lives in a private list, and every
 * change to it is republished as a summarized SelectionState. The telemetry helpers read
 * drivesCount from that state, so the selection should be current before a send starts. Both send
 * methods run the email call in a coroutine, emit a SendState on sendEvents and record analytics
 * for success or failure; only the team send reloads the stats afterwards.
 */
package com.cyronia.mileiq.reports

import analytics.AvoEvents
import analytics.AvoEvents.DurationType
import analytics.AvoEvents.PageType
import analytics.AvoEvents.Platform
import analytics.AvoEvents.RecipientType
import analytics.AvoEvents.ReportEntryPoint
import analytics.AvoEvents.ReportVersion
import analytics.AvoEvents.SubmissionError
import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cyronia.mileiq.service.api.types.MonthStats
import dagger.hilt.android.lifecycle.HiltViewModel
import taldavel.TaldaVelTelemetry
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import logging.Logger2
import report.model.MonthItem
import report.model.SelectionState
import report.model.YearSummary
import report.model.summarize
import app.remote.MileIQRepository
import app.report.UserUtilities
import app.util.Utilities2
import java.util.Calendar
import java.util.Locale

@HiltViewModel
class MonthsListViewModel @Inject constructor(private val mileIQkt: MileIQRepository,
                                              private val taldaVelTelemetry: TaldaVelTelemetry): ViewModel() {

    /**
     * Screen states published through state. The flow starts at Empty, and each getMonthsStats
     * call moves it to Loading and then to Loaded, Empty or Error.
     */
    sealed class UiState {
        object Loading : UiState()
        class Loaded(val stats: List<YearSummary>) : UiState()
        object Error : UiState()
        object Empty : UiState()
    }

    sealed class Event {
        class MonthSelected(val selectedMonth: MonthStats) : Event()
    }

    sealed class SendState {
        object Idle : SendState()
        /**
         * Carries the month and year of the first item in the sent list and the number of months
         * sent; myself is true only on the sendReportToMyself path.
         */
        class Sending(val month: Int, val year: Int, val count: Int, val myself: Boolean = false) : SendState()
        object EmailError : SendState()
    }

    private val _state = MutableStateFlow<UiState>(UiState.Empty)
    val state: StateFlow<UiState> = _state.asStateFlow()

    /**
     * Has no replay and no extra buffer, so emit suspends until current collectors take the value,
     * and a state emitted while nothing collects is dropped.
     */
    private val _sendEvents = MutableSharedFlow<SendState>()
    val sendEvents: SharedFlow<SendState> = _sendEvents.asSharedFlow()

    private val _selection = MutableStateFlow(SelectionState())
    val selection: StateFlow<SelectionState> = _selection.asStateFlow()

    /**
     * A conflated channel keeps only the newest unread event, so a second tap before the collector
     * reads replaces the first; receiveAsFlow hands each event to a single collector.
     */
    private val eventChannel = Channel<Event>(Channel.CONFLATED)
    val events = eventChannel.receiveAsFlow()

    /**
     * Backing store for the selection; addSelectedMonth uses contains, so MonthItem equality
     * decides what counts as a duplicate.
     */
    private val selectedMonths: ArrayList<MonthItem> = arrayListOf()

    /**
     * Republishes the summary without changing the list, which lets observers get a fresh
     * SelectionState on demand.
     */
    fun refreshSelection() {
        _selection.value = selectedMonths.summarize()
    }

    /**
     * Loading is set inside the coroutine before the fetch, so each reload briefly replaces any
     * Loaded list; a successful but empty result shows Empty, not Error.
     */
    fun getMonthsStats() {
        viewModelScope.launch {
            _state.value = UiState.Loading
            when (val result = mileIQkt.fetchMonthStats(false, false)) {
                is MileIQRepository.Result.Success -> {
                    if (result.list.isNotEmpty()) {
                        _state.value = UiState.Loaded(buildYearSummaries(result.list))
                    } else {
                        _state.value = UiState.Empty
                    }
                }
                is MileIQRepository.Result.Failure -> {
                    _state.value = UiState.Error
                    Logger2.log(result.exception)
                }
            }
        }
    }

    fun onMonthTapped(monthsStats: MonthStats) {
        eventChannel.trySend(Event.MonthSelected(monthsStats))
    }

    fun addSelectedMonth(month: MonthItem) {
        // The contains check makes repeated adds of the same item idempotent, so summarize counts
        // it once.
        if (!selectedMonths.contains(month)) selectedMonths.add(month)
        _selection.value = selectedMonths.summarize()
    }

    fun removeSelectedMonth(month: MonthItem) {
        // Removing an item that is not selected changes nothing, but the summary is still
        // republished.
        selectedMonths.remove(month)
        _selection.value = selectedMonths.summarize()
    }

    fun clearSelection() {
        selectedMonths.clear()
        _selection.value = selectedMonths.summarize()
    }

    /**
     * The start event is tracked before the email call. runCatching turns both a thrown exception
     * and a failed Result (through the inner getOrThrow) into a failure. The first item of list
     * supplies the month and year for SendState, so callers pass at least one month.
     */
    fun sendReportToTeam(activity: Activity, list: List<MonthItem>) {
        viewModelScope.launch {
            trackReportIconTap()
            val result = runCatching {
                UserUtilities.sendEmailReportTeamsForSeveralMonths(activity, groupMonthsByYear(list)).getOrThrow()
            }
            if (result.isSuccess) {
                // Reached only on success, where getOrThrow just unwraps the value and does not
                // throw.
                result.getOrThrow()

                trackSend(RecipientType.TEAM_ADMIN)
                _sendEvents.emit(
                    SendState.Sending(
                        month = list[0].monthsStats.month,
                        year = list[0].monthsStats.year,
                        count = list.size
                    )
                )

                // Reloads the months so their reported counts and categories reflect the send that
                // just finished.
                getMonthsStats()

                AvoEvents.submitReport(
                    business_km_count = countUnreported(list),
                    duration_type = DurationType.MONTHLY,
                    method = RecipientType.TEAM_ADMIN,
                    page_type = PageType.REPORTS,
                    report_version = reportTypeFor(list),
                    platform = Platform.ANDROID,
                    selected_months_count = list.size
                )

            } else {
                trackSelectionState()
                _sendEvents.emit(SendState.EmailError)

                // Same sum as countUnreported, built inline: a month with 10 business drives and 4
                // reported adds 6.
                var count = 0
                list.forEach {
                    count += (it.monthsStats.businessDrives - it.monthsStats.reportedBusinessDrives)
                }

                AvoEvents.trackReportSubmissionFailed(
                    error_type = SubmissionError.SERVER_ERROR,
                    business_km_count = count,
                    duration_type = DurationType.MONTHLY,
                    selected_months_count = list.size,
                    report_method = RecipientType.TEAM_ADMIN,
                    page_type = PageType.REPORTS,
                    platform = Platform.ANDROID
                )
            }
        }
    }

    /**
     * Unlike the team send, this path does not track the report-icon start event and does not
     * reload the month stats after success.
     */
    fun sendReportToMyself(activity: Activity, list: List<MonthItem>) {
        viewModelScope.launch {
            val result = runCatching {
                UserUtilities.sendEmailReportPreviewForSeveralMonths(activity, groupMonthsByYear(list)).getOrThrow()
            }
            if (result.isSuccess) {
                result.getOrThrow()

                trackSend(RecipientType.EMAIL)
                _sendEvents.emit(
                    SendState.Sending(
                        month = list[0].monthsStats.month,
                        year = list[0].monthsStats.year,
                        count = list.size,
                        myself = true
                    )
                )

                AvoEvents.submitReport(
                    business_km_count = countUnreported(list),
                    duration_type = DurationType.MONTHLY,
                    method = RecipientType.EMAIL,
                    page_type = PageType.REPORTS,
                    report_version = reportTypeFor(list),
                    platform = Platform.ANDROID,
                    selected_months_count = list.size
                )
            } else {
                // Failure telemetry reads the current selection state, not the list that was
                // passed in.
                trackSelectionState()
                _sendEvents.emit(SendState.EmailError)

                AvoEvents.trackReportSubmissionFailed(
                    error_type = SubmissionError.SERVER_ERROR,
                    business_km_count = countUnreported(list),
                    duration_type = DurationType.MONTHLY,
                    selected_months_count = list.size,
                    report_method = RecipientType.EMAIL,
                    page_type = PageType.REPORTS,
                    platform = Platform.ANDROID
                )
            }
        }
    }


    /**
     * Returns the month name alone for the current year and appends the year for any other year,
     * so labels stay short for recent months.
     */
    fun formatMonthLabel(month: Int, year: Int): String {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        val monthName = formatMonthName(month)

        // if year is current year, we only show the month name - otherwise, we include the year
        return if (currentYear != year) {
            "$monthName $year"
        } else {
            monthName
        }
    }

    fun formatMonthName(month: Int): String {
        // The year passed to makeCalendar is always the current one and 15 is passed as the third
        // argument, so only the month decides the long name, localized with the default locale.
        val date = Utilities2.makeCalendar(month, Calendar.getInstance().get(Calendar.YEAR), 15).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
        return date
    }

    fun formatYear(year: Int): String {
        // Gives an empty string for the current year, matching how formatMonthLabel leaves the
        // year out.
        return if (Calendar.getInstance().get(Calendar.YEAR) == year) "" else year.toString()
    }

    /**
     * Builds list of months grouped by year DESC
     */
    private fun buildYearSummaries(statsList: List<MonthStats>): List<YearSummary> {
        // The hash map keeps no key order, which is why the summaries are sorted afterwards;
        // months within a year keep their input order.
        val monthsGroupedByYear = hashMapOf<Int, ArrayList<MonthItem>>()
        val yearSummaries: MutableList<YearSummary> = mutableListOf()
        statsList.forEach { drive ->
            if (monthsGroupedByYear.containsKey(drive.year)) {
                monthsGroupedByYear[drive.year]?.add(createMonthItem(drive))
            } else {
                monthsGroupedByYear[drive.year] =  arrayListOf(createMonthItem(drive))
            }
        }

        monthsGroupedByYear.keys.forEach { year ->
            yearSummaries.add(
                YearSummary(
                    year = year,
                    subList = monthsGroupedByYear[year]!!
                )
            )
        }

        // Sorts years descending, so the newest year comes first; a single year needs no sort.
        if (yearSummaries.size > 1) {
            yearSummaries.sortWith(compareByDescending { it.year })
        }

        return yearSummaries
    }

    /** API to [MonthItem] model conversion */
    private fun createMonthItem(month: MonthStats): MonthItem {
        // Unreported drives are business minus reported: 10 business with 4 reported gives 6 and
        // lands here; 5 with 5 reported goes to allDrivesReported; 0 with 0 goes to
        // noDrivesToReport.
        return if (month.businessDrives - month.reportedBusinessDrives > 0) {
            // primary is first reported and not sent
            MonthItem(
                monthsStats = month,
                selected = false,
                allDrivesReported = false,
                noDrivesToReport = false
            )
        } else {
            if (month.reportedBusinessDrives > 0) {
                // secondary is all reported - at least once -, but there is no new biz drives after
                MonthItem(
                    monthsStats = month,
                    selected = false,
                    allDrivesReported = true,
                    noDrivesToReport = false
                )
            } else {
                // tertiary is nothing reported yet
                MonthItem(
                    monthsStats = month,
                    selected = false,
                    allDrivesReported = false,
                    noDrivesToReport = true
                )
            }
        }
    }

    /**
     * Maps each year to its selected months plus one, so stored months 0 and 1 of the same year
     * become [1, 2]; the order within a year follows the input list.
     */
    private fun groupMonthsByYear(months: List<MonthItem>): Map<Int, ArrayList<Int>> {
        val monthsGroupedByYear = hashMapOf<Int, ArrayList<Int>>()
        months.forEach { drive ->
            if (monthsGroupedByYear.containsKey(drive.monthsStats.year)) {
                monthsGroupedByYear[drive.monthsStats.year]?.add(drive.monthsStats.month+1)
            } else {
                monthsGroupedByYear[drive.monthsStats.year] =  arrayListOf(drive.monthsStats.month+1)
            }
        }
        return monthsGroupedByYear
    }

    /**
     * Sums business minus reported drives across the list: months of (10, 4) and (3, 3) give 6 + 0
     * = 6; an empty list gives 0.
     */
    fun countUnreported(list: List<MonthItem>): Int {
        return list.fold(0) { sum, item ->
            sum + (item.monthsStats.businessDrives - item.monthsStats.reportedBusinessDrives)
        }
    }

    private fun reportTypeFor(selectedMonths: List<MonthItem>): ReportVersion {
        // The report counts as incremental when MonthStats.hasReportedBusinessDrivesInList returns
        // true for the selected months' stats, and as initial otherwise.
        val isIncremental = MonthStats.hasReportedBusinessDrivesInList(selectedMonths.map { it.monthsStats })
        return if (isIncremental) ReportVersion.INCREMENTAL else ReportVersion.INITIAL
    }

    private fun trackSelectionState() {
        // Flags noBusinessDrives when the current selection summary holds zero drives.
        taldaVelTelemetry.reportCreationFailed(noBusinessDrives = _selection.value.drivesCount == 0)
    }

    private fun trackSend(method: RecipientType) {
        // Reports the drive count of the current selection summary, so it reflects the selection
        // at the time of the call.
        taldaVelTelemetry.completeReport(
            businessDrives = _selection.value.drivesCount,
            page           = PageType.REPORTS,
            recipientType  = method,
        )
    }

    /**
     * Called at the start of sendReportToTeam before the email attempt; it is public, so other
     * callers can record the same start event.
     */
    fun trackReportIconTap() {
        taldaVelTelemetry.startReport(
            businessDrives = _selection.value.drivesCount,
            reportStartSource = ReportEntryPoint.REPORT_ICON,
            page = PageType.REPORTS
        )
    }
}
