/*
 * Two stateless helpers: format names a zero-based month in the device's locale, and calculate
 * turns the span between two times into a time of day.
 */
package util

import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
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
        // Day 1 is set first so the month change can't roll over: on the 31st, asking for February
        // would otherwise land in March.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
    }

    /**
     * The time between start and end as a time of day from midnight, for formatting as hours and
     * minutes (e.g. 65 minutes gives 01:05).
     */
    fun calculate(start: LocalDateTime, end: LocalDateTime): LocalTime =
        LocalTime.MIDNIGHT.plus(Duration.between(start, end))
}
