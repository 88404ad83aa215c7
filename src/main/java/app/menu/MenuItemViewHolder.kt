package app.menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base class to support different menu item widgets in [DrawerAdapter].
 */
abstract class MenuItemViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    /**
     * Called on every bind with the row's item and whether that row is the selected position.
     */
    abstract fun bind(navigationMenuItem: DrawerItem?, selected: Boolean)
}
