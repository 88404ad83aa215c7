/*
 * Holds one day's drive totals and display labels. The date-based constructor fills the labels
 * from a single drive's end time and marks the day as not recent if it ended before the given
 * cutoff.
 */
package app.drive.summary

import android.text.format.DateFormat
import java.util.Date

class DriveDaySummary(
    private var shortDayLabel: String? = null,
    var totalDistance: Double = 0.0,
    var score: Double = 0.0,
    var driveCount: Int = 0,
    isRecent: Boolean = true,
    private var dayLabel: String? = null,
    private var monthName: String? = null
) {
    var isRecent: Boolean = isRecent
        private set

    constructor(endedAt: Date,
                score: Double,
                totalDistance: Double,
                dayOfWeek: Int,
                recentSince: Long) : this() {
        this.totalDistance = totalDistance
        this.score = score
        // driveCount starts at 0 from the primary constructor, so a day built from one drive
        // counts as 1.
        this.driveCount++
        this.dayLabel = DateFormat.format("EEEE, d", endedAt).toString()
        this.monthName = DateFormat.format("MMMM", endedAt).toString()
        // The short label keeps the day of month only when dayOfWeek is 5; otherwise it is the
        // abbreviated weekday alone.
        this.shortDayLabel =
            if (dayOfWeek == 5) {
                DateFormat.format("EEE, d", endedAt).toString()
            } else {
                DateFormat.format("E", endedAt).toString()
            }


        // Only an end time strictly earlier than recentSince clears the flag; an end time equal to
        // the cutoff stays recent.
        if (endedAt.time < recentSince) {
            this.isRecent = false
        }
    }
}
