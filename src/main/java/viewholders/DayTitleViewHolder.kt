package viewholders

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DividedRowBinding

/**
 * A day heading in a report's drive list; the adapter binds its title, icon and divider.
 */
class DayTitleViewHolder(val binding: DividedRowBinding) : RecyclerView.ViewHolder(binding.root)
