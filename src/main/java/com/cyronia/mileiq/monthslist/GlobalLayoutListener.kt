/*
 * Acts as a one-shot layout listener: on the first global layout pass it unregisters itself, then
 * binds the held view holder.
 */
package com.cyronia.mileiq.monthslist

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.cyronia.mileiq.facility.Utilities

class GlobalLayoutListener(val view: View, val holder: RecyclerView.ViewHolder?) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Clean up listener.
        Utilities.removeLayoutListener(view, this)
        // The holder must be a non-null MonthViewHolder, otherwise this cast throws.
        val viewHolder = holder as MonthViewHolder
        viewHolder.bind()
    }

}
