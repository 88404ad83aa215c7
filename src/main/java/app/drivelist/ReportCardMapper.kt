/*
 * Builds the bottom report card from a report result, formatting month numbers into labels and
 * deriving both visibility flags from the month stats.
 */
package app.drivelist

import report.ReportResult
import report.totalValue
import util.DurationCalculator

fun ReportResult.toCardItem(): BottomReportCardItem {
    val previousMonth = monthForPrevious?.let { DurationCalculator.format(it) }

    return BottomReportCardItem(
        previousMonthValueToClassify =
            previousMonthStats?.totalValue()?.toInt(),

        currentMonth = currentMonth?.let { DurationCalculator.format(it) },

        previousMonth = previousMonth,

        previousMonthIndex = monthForPrevious,

        previousItemYearIndex = yearForPrevious,

        yearIndex = year,

        isVisible = currentMonthStats?.let { it.unclassifiedDrives != 0 } ?: false,

        isNavigationButtonVisible = (previousMonthStats?.totalValue() ?: 0) > 0
    )
}
