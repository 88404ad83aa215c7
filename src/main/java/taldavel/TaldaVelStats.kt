/*
 * Turns monthly drive statistics into the business, personal and unclassified counts sent with
 * report analytics, with separate rules when teams reporting is on.
 */
package taldavel

import com.cyronia.mileiq.service.api.types.MonthStats

object TaldaVelStats {

    /**
     * Sums business minus reported business drives for each month; if that total is not positive,
     * it falls back to all business drives. Example: (10,4) and (5,5) give 6, while (3,3) alone
     * gives 0, so 3 is returned. A negative month can offset the others.
     */
    private fun sumReportableBusinessDrives(list: List<MonthStats>): Int {
        val reportableDrives = list.fold(0) { acc, monthStats ->
            val totalBusinessDrives = monthStats.businessDrives
            val reportedBusinessDrives = monthStats.reportedBusinessDrives

            val diffInReportedAndTotalBizDrives = totalBusinessDrives - reportedBusinessDrives

            acc + diffInReportedAndTotalBizDrives
        }

        if (reportableDrives > 0) return reportableDrives

        return sumBusinessDrives(list)
    }

    private fun sumBusinessDrives(list: List<MonthStats>): Int {
        return list.fold(0) { acc, monthStats ->
            acc + monthStats.businessDrives
        }
    }

    private fun sumPersonalDrives(list: List<MonthStats>): Int {
        return list.fold(0) { acc, monthStats ->
            acc + monthStats.personalDrives
        }
    }

    private fun sumUnclassifiedDrives(list: List<MonthStats>): Int {
        return list.fold(0) { acc, monthStats ->
            acc + monthStats.unclassifiedDrives
        }
    }

    /**
     * Null or empty input gives 0, null entries are skipped, and teams mode picks the reportable
     * sum.
     */
    fun getBusinessDrivesCount(list: List<MonthStats?>?, teamsEnabled: Boolean): Int {
        if (list.isNullOrEmpty()) return 0
        return if (teamsEnabled) {
            sumReportableBusinessDrives(list.filterNotNull())
        } else {
            sumBusinessDrives(list.filterNotNull())
        }
    }

    /**
     * Teams mode always reports 0 here; otherwise the non-null months are summed.
     */
    fun getPersonalDrivesCount(list: List<MonthStats?>?, teamsEnabled: Boolean): Int {
        if (list.isNullOrEmpty()) return 0
        return if (teamsEnabled) 0 else sumPersonalDrives(list.filterNotNull())
    }

    fun getUnclassifiedDrivesCount(list: List<MonthStats?>?, teamsEnabled: Boolean): Int {
        if (list.isNullOrEmpty()) return 0
        return if (teamsEnabled) 0 else sumUnclassifiedDrives(list.filterNotNull())
    }
}
