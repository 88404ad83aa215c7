package app.menu

import android.view.View

/**
 * A view holder for plain menu items that display a title and an icon.
 */
class PlainMenuViewHolder(itemView: View?) :
    TitledMenuViewHolder(itemView!!) {

    /**
     * The listener is replaced on each bind so a click runs the current item's command. The
     * selected flag is not used here.
     */
    override fun bind(item: DrawerItem?, selected: Boolean) {
        super.bind(item, selected)
        itemView.setOnClickListener { onItemClicked(item, it) }
    }

    private fun onItemClicked(navigationMenuItem: DrawerItem?, view: View) {
        navigationMenuItem!!.command.run()
    }
}
