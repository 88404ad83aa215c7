package report

import com.cyronia.mileiq.service.api.types.MonthStats

/**
 * The previous-month fields hold the next entry after the current one in the stats list that has
 * unclassified drives; null when there is none. Every field is optional so a result can be built
 * while month data is still partial.
 */
data class ReportResult(
    val currentMonth: Int? = null,
    val monthForPrevious: Int? = null,
    val yearForPrevious: Int? = null,
    val year: Int? = null,
    val currentMonthStats: MonthStats? = null,
    val previousMonthStats: MonthStats? = null
)
