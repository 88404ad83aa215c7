/*
 * Holds one drive row's binding and applies the marks that follow the drive's state: the start
 * icon, the dimming, the end icon with its spoken text, and selection. Each bind method sets both
 * outcomes of its condition, so a recycled row never keeps a previous drive's marks.
 */
package viewholders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MediaCardBinding
import com.cyronia.mileiq.R

/**
 * One drive in a report's drive list; the adapter binds its texts and status icon, this holder the
 * marks that follow the drive's state.
 */
class DriveViewHolder(val binding: MediaCardBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Drives classified by the work-hours rule carry the start icon.
     */
    fun bindSyleDorValue(syleDorValue: Int) {
        // Any positive value shows the icon; zero or a negative value hides it and frees its
        // space.
        binding.startIcon.visibility = if (syleDorValue > 0) View.VISIBLE else View.GONE
    }

    /**
     * Reported drives are shown dimmed, as they can no longer be picked.
     */
    fun bindReported(reported: Boolean) {
        binding.root.alpha = if (reported) 0.5f else 1f
    }

    /**
     * The end icon marks a reported drive and says so to screen readers.
     */
    fun bindEndIcon(context: Context, reported: Boolean) {
        binding.endIcon.visibility = if (reported) View.VISIBLE else View.GONE
        // Cleared when not reported, so a hidden icon keeps no earlier description.
        binding.endIcon.contentDescription = if (reported) context.getString(R.string.text_all_drive_reported) else null
    }

    fun bindSelected(selected: Boolean) {
        binding.root.isSelected = selected
    }
}
