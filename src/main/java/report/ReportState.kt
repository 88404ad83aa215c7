package report

/**
 * start and end carry the month and year for Totals and default to 0 for Idle and Failure, states
 * that carry no range.
 */
sealed class ReportState(val start: Int = 0, val end: Int = 0) {
    /**
     * Carries the error that stopped the totals from loading.
     */
    class Failure(val exception: Throwable) : ReportState(0, 0)
    class Totals(
        val firstValue: Int,
        val secondValue: Int,
        val thirdValue: Int,
        val fourthValue: Int,
        val fifthValue: Int,
        val sixthValue: Int,
        start: Int,
        end: Int
    ) : ReportState(start, end)
    object Idle : ReportState(0, 0)
}
