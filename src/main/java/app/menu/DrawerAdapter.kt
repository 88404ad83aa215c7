/*
 * Binds a fixed list of DrawerItems to rows, using each item's viewType to pick a checkable or
 * plain layout and holder, and tracks at most one selected row. Methods that change selection or a
 * command's range, progress or subtitle mutate the shared items. Selection, range and progress
 * changes then notify only the affected rows so they rebind.
 */
package app.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyronia.mileiq.R

/**
 * A recycler adapter for menu items.
 *
 * @param menuCommands A list of [DrawerItem]s for each row.
 */
class DrawerAdapter(private val menuCommands: List<DrawerItem>) :
    RecyclerView.Adapter<MenuItemViewHolder>() {

    private var selectedPosition = NO_SELECTION

    override fun getItemViewType(position: Int): Int {
        return menuCommands[position].viewType
    }
    /**
     * Both holder types extend TitledMenuViewHolder, so the cast holds, and the icon container
     * gets the item title as its accessibility description.
     */
    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
        val item = menuCommands[position]
        (holder as TitledMenuViewHolder).iconContainer.contentDescription = item.title
        holder.bind(item, selectedPosition == position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // View type 2 builds a checkable row, and any other value falls back to a plain row.
        return when (viewType) {
            2 -> {
                CheckableMenuViewHolder(
                    layoutInflater.inflate(
                        R.layout.menu_checkable_item,
                        parent,
                        false
                    )
                )
            }
            else -> {
                PlainMenuViewHolder(
                    layoutInflater.inflate(
                        R.layout.menu_plain_item,
                        parent,
                        false
                    )
                )
            }
        }
    }

    fun updateCommandRange(min: Int, max: Int) {
        menuCommands.forEachIndexed { i, it ->
            if (it is DrawerItem.CommandItem) {
                it.setRange(min, max)
                notifyItemChanged(i)
                // This returns after the first CommandItem, so later ones are never updated. With
                // no CommandItem, nothing changes.
                return
            }
        }
    }

    fun updateCommandProgress(amt: Int) {
        menuCommands.forEachIndexed { i, it ->
            if (it is DrawerItem.CommandItem) {
                it.setProgress(amt)
                notifyItemChanged(i)
                return
            }
        }
    }

    fun setSelectedPosition(position: Int) {
        if (position == selectedPosition) {
            return
        }
        val previous = selectedPosition
        selectedPosition = position
        // Moving from 1 to 3 rebinds rows 1 and 3. Moving from NO_SELECTION rebinds only the new
        // row.
        if (previous >= 0) {
            notifyItemChanged(previous)
        }
        notifyItemChanged(selectedPosition)
    }

    fun setCommandSubtitle(position: Int, text: String?) {
        // Negative positions are ignored, and this method sends no change notification itself.
        if (position >= 0) {
            menuCommands[position].setSubtitle(text)
        }
    }

    override fun getItemCount() = menuCommands.size

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    companion object {
        private const val NO_SELECTION = -1
    }
}
