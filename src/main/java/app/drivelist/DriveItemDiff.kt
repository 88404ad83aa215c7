package app.drivelist

import androidx.recyclerview.widget.DiffUtil

object DriveItemDiff : DiffUtil.ItemCallback<DriveItem>() {
    /**
     * Identity rests on the drive id, so content changes become updates rather than moves.
     */
    override fun areItemsTheSame(oldItem: DriveItem, newItem: DriveItem) =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: DriveItem, newItem: DriveItem) = oldItem == newItem

    // A partial payload is sent only when value or distance changed and nothing else relevant did
    override fun getChangePayload(oldItem: DriveItem, newItem: DriveItem): DriveItemChangePayload? {
        // Because && binds tighter than ||, no payload is sent when value and distance are both
        // unchanged, or when round-trip or joined state flipped; otherwise a payload carries the
        // new value and distance.
        return if (oldItem.potentialValue == newItem.potentialValue &&
            oldItem.distanceMiles == newItem.distanceMiles ||
            oldItem.isRoundTrip != newItem.isRoundTrip ||
            oldItem.isJoined != newItem.isJoined
        ) null
        else DriveItemChangePayload(newItem.potentialValue, newItem.distanceMiles)
    }
}
