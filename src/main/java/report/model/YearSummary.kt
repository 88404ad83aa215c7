/*
 * Groups month rows under a year with a type code and mutable expansion state.
 */
package report.model

data class YearSummary(
    var year: Int = 0,
    var type: Int = 0,
    var subList: MutableList<MonthItem> = mutableListOf(),
    var isExpanded: Boolean = false
)
