/*
 * Tells DiffUtil how to compare two snapshots of a list that mixes date header rows with drive
 * rows, so that a RecyclerView adapter can apply minimal updates. Rows are matched by equals.
 * Contents are then compared by row type: headers by their title day, drive rows by drive ID. Rows
 * of different types never count as having the same contents.
 */
package com.cyronia.mileiq.reports

import androidx.recyclerview.widget.DiffUtil
import report.model.DriveDetailsItem

class DriveDiffCallback(
    private val oldListData: List<DriveDetailsItem>,
    private val newListData: List<DriveDetailsItem>,
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Uses equals, so identity depends on how DriveDetailsItem defines equality.
        return oldListData[oldItemPosition] == newListData[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldListData[oldItemPosition]
        val newItem = newListData[newItemPosition]

        // type 0: date header row, type 1: drive row
        return if (oldItem.type == 0 && newItem.type == 0) {
            oldItem.dayForTitle == newItem.dayForTitle
        } else if (oldItem.type == 1 && newItem.type == 1) {
            // Example: two drive rows with the same driveId but other changed fields count as
            // unchanged, so the row is not rebound. A type-1 row must carry a driveItem, or the !!
            // throws.
            oldItem.driveItem!!.driveId == newItem.driveItem!!.driveId
        } else {
            // A header paired with a drive row, or any other type value, is always reported as
            // changed.
            false
        }
    }

    override fun getOldListSize(): Int = oldListData.size
    override fun getNewListSize(): Int = newListData.size
}
