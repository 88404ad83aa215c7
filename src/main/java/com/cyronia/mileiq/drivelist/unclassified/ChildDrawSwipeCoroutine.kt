/*
 * Waits animationDuration, turns on the refresh indicator, then may highlight the swiped drive
 * row.
 */
package com.cyronia.mileiq.drivelist.unclassified

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay
import kotlin.math.abs

suspend fun DriveListFragment.animateSwipeHighlight(viewHolder: RecyclerView.ViewHolder, position: Int) {
    delay(animationDuration)
    setRefreshing(
        true
    )
    // Highlights only past swipeThreshold in either direction, and skips the holder matching
    // lastSwipedKey.
    if (abs(itemTouchHelper.getSwipeOffset()) > swipeThreshold && lastSwipedKey != viewHolder.hashCode()
            .toString()
    ) {

        (viewHolder as DriveListAdapter.DriveViewHolder).setHighlight(
            position
        )
    }
}
