/*
 * Turns the months a user picked into report totals: summarize sorts the months by year and month
 * and adds up only what is still unreported.
 */
package report.model

data class SelectionState(
    val drivesCount: Int = 0,
    val totalValue: Float = 0f,
    val hasReportedDrives: Boolean = false,
    val selectedMonth: List<MonthItem> = emptyList()
)

/**
 * For example, one fully reported month plus one month with 5 drives (2 reported) and a value of
 * 30.0 (12.0 reported) give drivesCount 3, totalValue 18.0 and hasReportedDrives true; an empty
 * list gives zeros.
 */
fun List<MonthItem>.summarize(): SelectionState {
    val hasReportedDrives = this.any { it.allDrivesReported }
    var drivesCount = 0
    var totalValue = 0f
    /**
     * Sorts by year, then month, so Dec 2023 comes before Jan 2024; this order is returned as
     * selectedMonth.
     */
    val sortedMonthItems = this.sortedWith(compareBy({ it.monthsStats.year }, { it.monthsStats.month }))
    /**
     * Only months not fully reported add their remainder, for example 10 drives with 4 reported
     * adds 6.
     */
    sortedMonthItems.filter { !it.allDrivesReported }.forEach { item ->
        totalValue += (item.monthsStats.businessValue - item.monthsStats.reportedBusinessValue)
        drivesCount += (item.monthsStats.businessDrives - item.monthsStats.reportedBusinessDrives)
    }
    return SelectionState(drivesCount, totalValue, hasReportedDrives, selectedMonth = sortedMonthItems)
}
