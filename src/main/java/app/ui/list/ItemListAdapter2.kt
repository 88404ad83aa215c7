package app.ui.list

import android.app.Activity
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.analytics2.AccessibilityHelper
import app.listitem.ListItem

/**
 * Adapter for a list of ListItem rows with mixed view types; each row builds its own view through
 * ListItem.getView.
 */
class ItemListAdapter2(activity: Activity?, listItems: List<ListItem>) : BaseAdapter() {
    private var items: List<ListItem> = listItems
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private val accessibilityHelper: AccessibilityHelper = AccessibilityHelper(activity)

    override fun getItemViewType(position: Int): Int {
        // View types come from the item type ordinal, so they must stay below getViewTypeCount or
        // recycling mixes up layouts.
        return getItem(position).typeOrdinal
    }

    override fun getView(position: Int, view: View?, group: ViewGroup?): View {
        val item = getItem(position)
        val retView = item.getView(inflater, view, group)
        // Gray headers are announced as headings instead of buttons and keep only their title as
        // the description.
        if (item.type == ListItem.ItemType.TYPE_GRAY_HEADER || item.type == ListItem.ItemType.TYPE_GRAY_HEADER_WITH_SEPARATOR) {
            // accessibilityHeading exists only from API 28, so older devices get no heading flag
            // and no description here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                retView.isAccessibilityHeading = true
                retView.contentDescription = item.titleView?.text.toString()
            }
        } else {
            if (item.detailsView != null) {
                // Title and details are joined with no separator, so "Home" and "5 min" read as
                // "Home5 min"; a missing title view gives "null".
                retView.contentDescription = item.titleView?.text.toString() + item.detailsView?.text.toString()
            } else {
                retView.contentDescription = item.titleView?.text.toString()
            }
            // Only non-header rows are announced as buttons.
            accessibilityHelper.applyButtonAccessibility(retView)
        }
        return retView
    }

    override fun isEnabled(position: Int): Boolean {
        val item = getItem(position)
        // Rows that are not selectable are disabled, which is why areAllItemsEnabled reports
        // false.
        return item.isSelectable
    }

    /**
     * Returns the item at the specified position.
     *
     * @param position the position of the item whose data we want within the
     * adapter's data set.
     * @return The data at the specified position.
     */
    override fun getItem(position: Int): ListItem {
        return items[position]
    }

    override fun areAllItemsEnabled(): Boolean {
        return false
    }

    fun setItems(newItems: List<ListItem>) {
        // The list is swapped without notifyDataSetChanged; callers must notify for the list to
        // redraw.
        items = newItems
    }

    override fun getCount() = items.size

    /**
     * @param position The position of the item within the adapter's data set
     * @return The id of the item at the specified position.
     */
    override fun getItemId(position: Int) = getItem(position).id

    override fun getViewTypeCount() = ListItem.typeCount
}
