/*
 * Builds the auto-classify notice summary on the calling thread: runBlocking holds the thread
 * until the repository returns this month's drives. Each kept drive is folded into the
 * DriveStatistics day table and into the month totals. The returned DriveSummary carries the
 * count, the summed value and the total duration. Its expanded flag turns on when a drive is newer
 * than the last dismissal.
 */
package autoclassification

import app.analytics2.DriveCalculator
import app.drive.summary.DriveDaySummary
import app.drive.summary.DriveStatistics
import app.drive.summary.DriveSummary
import app.remote.MileIQRepository
import kotlinx.coroutines.runBlocking
import java.util.Calendar
import javax.inject.Inject

/**
 * The drives the work-hours rule classified on its own this month, summed per day for the
 * auto-classify notice; days with drives since the notice was last dismissed count as recent.
 */
class AutoClassificationDriveRepository @Inject constructor(
    private val mileIQ: MileIQRepository
) {

    fun getDriveSummary(lastDismissDate: Long): DriveSummary {
        val now = Calendar.getInstance()
        // This month's drives the rule classified (the same request the drive list makes for them).
        val drives = runBlocking {
            // The filter drops drives whose syleDorAsValue is 0 or whose endedAt is null, so the
            // code below reads endedAt directly.
            mileIQ.getDrivesByIds(intArrayOf(1, 2), now.get(Calendar.MONTH), now.get(Calendar.YEAR))
        }.filter { it.syleDorAsValue != 0 && it.endedAt != null }

        val statistics = DriveStatistics(DriveStatistics.getDayOrder(), now.get(Calendar.DAY_OF_MONTH), now.timeInMillis)
        // The !! throws if DriveStatistics leaves dayStats null.
        val days = statistics.dayStats!!
        var totalValue = 0.0
        for (drive in drives) {
            val endedAt = drive.endedAt
            val value = DriveCalculator.potentialValueOf(drive, 2)
            val miles = drive.distanceMiles ?: 0.0
            // Entries are looked up by the drive's endedAt. A miss creates a summary from this
            // drive alone; a hit adds the drive's count, value and miles.
            val day = days[endedAt]
            if (day == null) {
                // The day of week comes from a fresh Calendar set to the end time, so a drive
                // ending on a Monday gets Calendar.MONDAY.
                val dayOfWeek = Calendar.getInstance().apply { time = endedAt }.get(Calendar.DAY_OF_WEEK)
                days[endedAt] = DriveDaySummary(endedAt, value, miles, dayOfWeek, lastDismissDate)
            } else {
                day.driveCount++
                day.score += value
                day.totalDistance += miles
            }
            statistics.totalDrives++
            statistics.totalDistance += miles
            totalValue += value
        }
        if (drives.isNotEmpty()) {
            // The guard keeps an empty month from dividing by zero. For example, two drives valued
            // 3.0 and 5.0 give an averageScore of 4.0.
            statistics.averageScore = totalValue / drives.size
        }
        // A drive with no startedAt adds 0 here. One running from 08:00 to 08:30 adds 1,800,000
        // ms.
        val durationMillis = drives.sumOf { it.endedAt.time - (it.startedAt?.time ?: it.endedAt.time) }
        return DriveSummary(null, durationMillis, statistics).apply {
            driveCount = drives.size
            score = totalValue
            isExpanded = drives.any { it.endedAt.time > lastDismissDate }
        }
    }
}
