package app.menu

import android.view.View
import com.cyronia.mileiq.components.CheckableRelativeLayout

/**
 * A view holder for menu items that toggle a view state and display an icon with a title.
 */
class CheckableMenuViewHolder(itemView: View) :
    TitledMenuViewHolder(itemView) {

    /**
     * The root view must be a CheckableRelativeLayout, as with menu_checkable_item, or
     * construction throws.
     */
    private val checkableLayout: CheckableRelativeLayout = itemView as CheckableRelativeLayout

    /**
     * The click listener is replaced on each bind, so it always runs the command of the item
     * currently bound.
     */
    override fun bind(item: DrawerItem?, selected: Boolean) {
        super.bind(item, selected)
        // Wire up internal view click events to trigger the passed in command.
        checkableLayout.setOnClickListener { onItemClicked(item, it) }
        // Selection comes from the adapter's selectedPosition.
        checkableLayout.isSelected = selected
    }

    private fun onItemClicked(navigationMenuItem: DrawerItem?, view: View) {
        navigationMenuItem!!.command.run()
    }
}
