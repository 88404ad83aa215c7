/*
 * Compares rows by plain equality for both identity and content, so any change to a row counts as
 * a different item rather than an update.
 */
package app.drivelist

import androidx.recyclerview.widget.DiffUtil

object DriveListItemDiff : DiffUtil.ItemCallback<DriveListItem>() {
    override fun areItemsTheSame(oldItem: DriveListItem, newItem: DriveListItem) = oldItem == newItem
    override fun areContentsTheSame(oldItem: DriveListItem, newItem: DriveListItem) = oldItem == newItem
}
