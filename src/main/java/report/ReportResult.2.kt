package report

import com.cyronia.mileiq.service.api.types.MonthStats

/**
 * Every field is optional so a result can be built while month data is still partial.
 */
data class ReportResult(
    val currentMonth: Int? = null,
    val monthForPrevious: Int? = null,
    val yearForPrevious: Int? = null,
    val year: Int? = null,
    val currentMonthStats: MonthStats? = null,
    val previousMonthStats: MonthStats? = null
)
