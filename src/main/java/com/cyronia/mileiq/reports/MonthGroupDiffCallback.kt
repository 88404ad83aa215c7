package com.cyronia.mileiq.reports

import androidx.recyclerview.widget.DiffUtil
import model.MonthItem
import model.YearSummary

class MonthGroupDiffCallback(
    private val oldListData: List<YearSummary>,
    private val newListData: List<YearSummary>,
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Uses equals, so identity depends on how YearSummary defines equality.
        return oldListData[oldItemPosition] == newListData[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldListData[oldItemPosition]
        val newItem = newListData[newItemPosition]

        // type 0: year row, type 1: month row
        return if (oldItem.type == 0 && newItem.type == 0) {
            oldItem.year == newItem.year
        } else if (oldItem.type == 1 && newItem.type == 1) {
            // Assumes a month row has at least one item and that the first is a MonthItem;
            // otherwise this throws.
            oldItem.year == newItem.year &&
                    (oldItem.items[0] as MonthItem).date.month == (newItem.items[0] as MonthItem).date.month
        } else {
            false
        }
    }

    override fun getOldListSize(): Int = oldListData.size
    override fun getNewListSize(): Int = newListData.size
}
