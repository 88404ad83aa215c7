package report.model

/**
 * Groups month rows under a year and starts out empty and collapsed.
 */
data class ParentData(
    var year: Int = 0,
    var type: Int = 0,
    var subList: MutableList<ChildData> = mutableListOf(),
    var isExpanded: Boolean = false
)
