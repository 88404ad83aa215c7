/*
 * Gives DiffUtil the rules for comparing two snapshots of a list of year rows and month rows. Rows
 * are matched by equals. Year rows then count as unchanged when their year matches. Month rows
 * count as unchanged when both the year and the month of their first sub-item match.
 */
package com.cyronia.mileiq.reports

import androidx.recyclerview.widget.DiffUtil
import report.model.YearSummary

class MonthGroupDiffCallback(
    private val oldListData: List<YearSummary>,
    private val newListData: List<YearSummary>,
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldListData[oldItemPosition] == newListData[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldListData[oldItemPosition]
        val newItem = newListData[newItemPosition]

        // type 0: year row, type 1: month row
        return if (oldItem.type == 0 && newItem.type == 0) {
            // Only the year is compared, so a year row whose other fields changed keeps its
            // current binding.
            oldItem.year == newItem.year
        } else if (oldItem.type == 1 && newItem.type == 1) {
            // Assumes a month row has at least one item; otherwise this throws.
            oldItem.year == newItem.year &&
                    oldItem.subList[0].monthsStats.month == newItem.subList[0].monthsStats.month
        } else {
            // Mixed year and month rows, or any other type value, always count as changed.
            false
        }
    }

    override fun getOldListSize(): Int = oldListData.size
    override fun getNewListSize(): Int = newListData.size
}
