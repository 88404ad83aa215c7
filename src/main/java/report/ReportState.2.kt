package report

/**
 * start and end default to 0 for states that carry no range.
 */
sealed class ReportState(val start: Int = 0, val end: Int = 0) {
    object Idle : ReportState()
    class Totals(
        val firstValue: Int,
        val secondValue: Int,
        val thirdValue: Int,
        val fourthValue: Int,
        val fifthValue: Int,
        val sixthValue: Int,
        startValue: Int,
        endValue: Int
    ) : ReportState(startValue, endValue)
    /**
     * Carries the error that stopped the totals from loading.
     */
    class Failure(val exception: Exception) : ReportState()
}
