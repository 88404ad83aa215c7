/*
 * Looks up the title, icon and icon container views once per holder and fills the title and icon
 * from a DrawerItem on each bind. Subclasses extend bind with click handling. The icon container
 * gets a button accessibility delegate when the holder is created.
 */
package app.menu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics2.AccessibilityHelper
import com.fullstory.FS
import com.cyronia.mileiq.R

/**
 * Base view holder support for menu items displaying a single text field and an icon.
 */
abstract class TitledMenuViewHolder(itemView: View) : MenuItemViewHolder(itemView) {

    private val titleView = itemView.findViewById<View>(R.id.menuTitle) as TextView
    private val iconView = itemView.findViewById<View>(R.id.menuIcon) as ImageView
    var iconContainer = itemView.findViewById<View>(R.id.iconHolder) as View
        private set

    init {
        FS.setAccessibilityDelegate(iconContainer, AccessibilityHelper.BUTTON_DELEGATE)
    }

    override fun bind(item: DrawerItem?, selected: Boolean) {
        titleView.setText(item!!.title)
        // An iconRes of 0 clears the image, so a recycled row drops the previous item's icon.
        if (item.iconRes != 0) {
            FS.Resources_setImageResource(iconView, item.iconRes)
        } else {
            iconView.setImageDrawable(null)
        }
    }
}
