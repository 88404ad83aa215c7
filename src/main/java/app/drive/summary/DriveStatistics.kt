/*
 * Aggregates drive totals over a number of days, with a sorted map of per-day summaries. The
 * secondary constructor creates that map as a TreeMap ordered by the supplied comparator; the
 * primary constructor leaves it null by default.
 */
package app.drive.summary

import java.util.Calendar
import java.util.Comparator
import java.util.Date
import java.util.SortedMap
import java.util.TreeMap

class DriveStatistics(
    var totalDrives: Int = 0,
    val totalDays: Int = 0,
    var totalDistance: Double = 0.0,
    private var lastUpdated: Long = 0,
    val dayStats: SortedMap<Date, DriveDaySummary>? = null,
    var averageScore: Double = 0.0

) {

    companion object {
        const val WINDOW_SIZE: Int = 8

        private val DAY_OF_WEEK_ORDER: Comparator<Date> =
            Comparator { d1, d2 -> compareDayOfWeek(d1, d2) }

        fun getDayOrder(): Comparator<Date> {
            return DAY_OF_WEEK_ORDER
        }

        /**
         * Compares only Calendar.DAY_OF_WEEK and ignores week, month and year. A Monday sorts
         * before a Wednesday (2 - 4 = -2) whatever their dates. Two dates on the same weekday
         * compare as 0, so a TreeMap using this order keeps one entry for both.
         */
        private fun compareDayOfWeek(d1: Date, d2: Date): Int {
            // Calendar.getInstance uses the default time zone, which decides the weekday of a
            // given instant.
            val date1 = Calendar.getInstance()
            date1.time = d1

            val date2 = Calendar.getInstance()
            date2.time = d2

            return date1.get(Calendar.DAY_OF_WEEK) - date2.get(Calendar.DAY_OF_WEEK)
        }
    }

    constructor(comparator: Comparator<Date>,
                totalDays: Int,
                lastUpdated: Long) : this(
        totalDays = totalDays,
        lastUpdated = lastUpdated,
        dayStats = TreeMap(comparator)
    )


}
