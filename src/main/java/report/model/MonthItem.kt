/*
 * Pairs one month's statistics with a mutable selection flag and two fixed report flags.
 */
package report.model

import com.cyronia.mileiq.service.api.types.MonthStats

data class MonthItem(
    val monthsStats: MonthStats,
    var selected: Boolean,
    val allDrivesReported: Boolean,
    val noDrivesToReport: Boolean
)
