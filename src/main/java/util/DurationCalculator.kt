package util

import java.util.Calendar
import java.util.Locale

/**
 * Date wording for the drive list's cards.
 */
object DurationCalculator {
    /**
     * The full name of a month (zero-based, as Calendar counts), e.g. 2 gives "March"; null for a
     * month out of range.
     */
    fun format(month: Int): String? {
        if (month !in Calendar.JANUARY..Calendar.DECEMBER) return null
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
    }
}
