/*
 * Compares two month stats by descending monthDate by negating the ascending comparison.
 */
package com.cyronia.mileiq.monthslist

import com.cyronia.mileiq.service.api.types.MonthStats

internal object DescendingMonthOrder : (MonthStats, MonthStats) -> Int {
    override fun invoke(lhs: MonthStats, rhs: MonthStats): Int {
        return -lhs.monthDate.compareTo(rhs.monthDate)
    }
}
