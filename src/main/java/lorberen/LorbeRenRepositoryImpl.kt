/*
 * Keeps one month's report figures in one StateFlow, and the chosen month with the next month that
 * has unclassified drives in a second flow. fetchLorbeRen clears both flows and loads all month
 * stats from mileIQkt. It then either records a Failure or builds Totals through loadMonthStats
 * and updateMonthSelection. Each mutator other than reset returns without effect unless the state
 * is Totals, so a successful fetch must come first. Any change a mutator makes is a new Totals
 * built from the old one, so observers see each step.
 */
package lorberen

import app.analytics2.UserManager
import app.remote.MileIQRepository
import com.cyronia.mileiq.service.api.types.MonthStats
import app.drives2.BusinessDrive
import app.drives2.ClassifyController
import app.drives2.Drive
import app.drives2.PersonalDrive
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import report.ReportResult
import report.ReportState
import app.units.milesToKilometers

/**
 * One scoped instance under the injector, so every caller that reads or changes the report shares
 * these two flows.
 */
@Singleton
class LorbeRenRepositoryImpl @Inject constructor(private val mileIQkt: MileIQRepository) :
    LorbeRenRepository {

    /**
     * In Totals, as loadMonthStats fills it, the six values are total drives, distance, classified
     * value, unclassified drives, business drives and personal drives; start and end hold the
     * month and year.
     */
    private val _state = MutableStateFlow<ReportState>(ReportState.Idle)
    /**
     * Starts as an empty ReportResult and is cleared back to one on each fetch; it stays empty if
     * the fetch fails or returns no months.
     */
    private val _monthSelection = MutableStateFlow(ReportResult())
    override suspend fun fetchLorbeRen(month: Int, year: Int) {
        // Clearing both flows before the suspending call means observers never see the previous
        // month's figures while the request is in flight.
        _monthSelection.value = ReportResult()
        _state.value = ReportState.Idle
        // The requested month and year are not passed to the request; the matching entry is picked
        // from the returned list afterwards.
        when (val stats = mileIQkt.fetchMonthStats(false, false)) {
            is MileIQRepository.Result.Failure -> {
                _state.value = ReportState.Failure(stats.exception)
            }
            is MileIQRepository.Result.Success -> {
                loadMonthStats(stats, month, year)
            }
        }
    }

    override fun observeStats(): StateFlow<ReportState> {
        return _state.asStateFlow()
    }

    override fun reset() {
        // Only the report state goes back to Idle; the month selection keeps its value, and the
        // mutators do nothing until the next successful fetch.
        _state.value = ReportState.Idle
    }

    override fun addDrive() {
        // Counts one new drive in both the total and the unclassified figure, adding zero
        // distance.
        applyAddition(0.0, 1)
    }


    override fun addMiles(miles: Double, addedDrive: Int) {
        applyAddition(miles, addedDrive)
    }

    override fun removeMiles(miles: Int, removedDrives: Int) {
        applyRemoval(miles, removedDrives)
    }

    private fun applyAddition(miles: Double, added: Int) {
        // Distance is added as a Double and only then truncated with toInt: secondValue 100 plus
        // 2.7 without metric gives 102, not 103.
        val totals = _state.value as? ReportState.Totals ?: return
        val totalDrives = totals.firstValue + added
        // Converted first so the added distance is in the same unit that loadMonthStats stored in
        // secondValue.
        val distance = if (isMetricUnits()) milesToKilometers(miles) else miles
        val milesTraveled = (totals.secondValue + distance).toInt()
        val unclassified = totals.fourthValue + added
        _state.value = ReportState.Totals(
            totalDrives,
            milesTraveled,
            totals.thirdValue,
            unclassified,
            totals.fifthValue,
            totals.sixthValue,
            totals.start,
            totals.end
        )
    }

    override fun onDriveAdded(
        drive: Drive,
        driveClassification: ClassifyController
    ) {
        val totals = _state.value as? ReportState.Totals ?: return
        // A drive with round-trip entries counts as that many drives, and null or empty counts as
        // one. For example, three entries move 3 from unclassified to business or personal.
        val stopCount = drive.roundTripDrives?.let {
            if (it.isEmpty()) {
                1
            } else {
                it.count()
            }
        } ?: 1
        // Business drives also add their potential value, rounded, to the classified value. A
        // classification that is neither business nor personal leaves the state unchanged, and
        // total drives and distance never change here.
        if (driveClassification is BusinessDrive) {
            _state.value = ReportState.Totals(
                totals.firstValue,
                totals.secondValue,
                totals.thirdValue + drive.potentialValue.roundToInt(),
                totals.fourthValue - stopCount,
                totals.fifthValue + stopCount,
                totals.sixthValue,
                totals.start,
                totals.end
            )
        } else if (driveClassification is PersonalDrive) {
            _state.value = ReportState.Totals(
                totals.firstValue,
                totals.secondValue,
                totals.thirdValue,
                totals.fourthValue - stopCount,
                totals.fifthValue,
                totals.sixthValue + stopCount,
                totals.start,
                totals.end
            )
        }
    }


    override fun incrementTotalDrives() {
        // Gives the same counts as addDrive: one more total and one more unclassified drive, with
        // distance untouched.
        val totals = _state.value as? ReportState.Totals ?: return
        _state.value = ReportState.Totals(
            totals.firstValue + 1,
            totals.secondValue,
            totals.thirdValue,
            totals.fourthValue + 1,
            totals.fifthValue,
            totals.sixthValue,
            totals.start,
            totals.end
        )
    }

    override fun decrementTotalDrives() {
        // Mirrors incrementTotalDrives: one fewer total and unclassified drive, with zero distance
        // removed.
        applyRemoval(0, 1)
    }

    override fun onDriveRemoved(
        drive: Drive,
        driveClassification: ClassifyController
    ) {
        // Removal subtracts stopCount from the business or personal count, matching what adding
        // the drive added.
        val totals = _state.value as? ReportState.Totals ?: return
        val stopCount = drive.roundTripDrives?.let {
            if (it.isEmpty()) {
                1
            } else {
                it.count()
            }
        } ?: 1
        if (driveClassification is BusinessDrive) {
            _state.value = ReportState.Totals(
                totals.firstValue,
                totals.secondValue,
                totals.thirdValue - drive.potentialValue.roundToInt(),
                totals.fourthValue + stopCount,
                totals.fifthValue - stopCount,
                totals.sixthValue,
                totals.start,
                totals.end
            )
        } else if (driveClassification is PersonalDrive) {
            _state.value = ReportState.Totals(
                totals.firstValue,
                totals.secondValue,
                totals.thirdValue,
                totals.fourthValue + stopCount,
                totals.fifthValue,
                totals.sixthValue - stopCount,
                totals.start,
                totals.end
            )
        }
    }

    /**
     * Exposed read-only, like observeStats; each new collector first receives the latest
     * ReportResult.
     */
    override fun observeMonthSelection(): Flow<ReportResult> = _monthSelection.asStateFlow()


    /**
     * Miles here are whole units and are converted to metric when the user uses it; the same drive count comes off
     * both the total and the unclassified figures.
     */
    private fun applyRemoval(miles: Int, removedDrives: Int) {
        val totals = _state.value as? ReportState.Totals ?: return
        val totalDrives = totals.firstValue - removedDrives
        // The removed distance is rounded to a whole number before subtracting, whereas
        // applyAddition truncates after adding.
        val milesTraveled = totals.secondValue - convertDistance(miles.toFloat())
        val unclassified = totals.fourthValue - removedDrives
        _state.value = ReportState.Totals(
            totalDrives,
            milesTraveled,
            totals.thirdValue,
            unclassified,
            totals.fifthValue,
            totals.sixthValue,
            totals.start,
            totals.end
        )
    }

    private fun isMetricUnits(): Boolean {
        // Falls back to metric when the user's setting cannot be read
        return try {
            // A null setting throws from !! and lands in the catch, so it also reads as metric.
            UserManager.getInstance().useMetric!!
        } catch (e: Exception) {
            true
        }
    }

    private fun convertDistance(value: Float): Int {
        return if (isMetricUnits()) {
            milesToKilometers(value.toDouble()).roundToInt()
        } else {
            // Rounds to the nearest whole unit, so 12.6 without metric becomes 13.
            value.roundToInt()
        }
    }

    private fun loadMonthStats(
        stats: MileIQRepository.Result.Success,
        month: Int,
        year: Int
    ) {
        // An empty list and a list without the requested month both give all-zero Totals stamped
        // with the requested month and year, so the mutators still have Totals to act on.
        if (stats.list.isEmpty()) {
            _state.value = ReportState.Totals(0,0,0,0,0,0, month, year)
        } else {
            // If the list holds the same month and year twice, the first match wins.
            val monthStats = stats.list.firstOrNull {
                it.month == month && it.year == year
            }
            if (monthStats == null) {
                _state.value = ReportState.Totals(0,0,0,0,0,0, month, year)
            } else {
                _state.value = ReportState.Totals(
                    monthStats.totalDrives,
                    convertDistance(monthStats.miles()),
                    monthStats.classifiedValue().roundToInt(),
                    monthStats.unclassifiedDrives,
                    monthStats.businessDrives,
                    monthStats.personalDrives,
                    month,
                    year
                )
            }
        }
        // Runs on every success, including the all-zero cases, and returns early when the list is
        // empty.
        updateMonthSelection(stats.list, month, year)
    }

    private fun updateMonthSelection(
        stats: List<MonthStats>,
        month: Int,
        year: Int
    ) {
        if (stats.isEmpty()) {
            return
        }
        val monthSelected = stats.indexOfFirst {
            it.month == month && it.year == year
        }
        val selectedStats = if (monthSelected != -1) stats[monthSelected] else null
        // Looks only at entries after the selected one: with the selection at index 1, drop(2)
        // checks index 2 onward for the first entry with unclassified drives. When the month is
        // absent, indexOfFirst gives -1, so drop(0) searches the whole list.
        val nextMonth = stats
            .drop(monthSelected + 1)
            .firstOrNull {
                it.unclassifiedDrives > 0
            }
        // Arguments are positional: the found entry's month and year fill the previous-month
        // fields. currentMonthStats is null when the requested month is not in the list.
        _monthSelection.value = ReportResult(
            month,
            nextMonth?.month,
            nextMonth?.year,
            year,
            selectedStats,
            nextMonth
        )
    }
}
