/*
 * Holds the values for the bottom monthly report card, all optional except the visibility flags
 * and the year, which defaults to the current calendar year when the item is created.
 */
package app.drivelist

import java.util.Calendar

data class BottomReportCardItem(
    val previousMonthValueToClassify: Int? = null,
    val currentMonth: String? = null,
    val previousMonth: String? = null,
    val previousMonthIndex: Int? = null,
    val previousItemYearIndex: Int? = null,
    val yearIndex: Int? = null,
    val isVisible: Boolean = true,
    val isNavigationButtonVisible: Boolean = true,
    val currentYear: Int = Calendar.getInstance().get(Calendar.YEAR)
) {
    /**
     * True only when all six month, year and value fields are null; the visibility flags and
     * currentYear are ignored, so a default-constructed item counts as empty.
     */
    val isEmpty: Boolean
        get() = previousMonthValueToClassify == null && currentMonth == null
                && previousMonth == null && previousMonthIndex == null
                && previousItemYearIndex == null && yearIndex == null
}
