/*
 * Binds each AppIconModel to a grid cell with its icon and a selection marker. The marker shows
 * only when the item's componentName equals the string last passed to setSelectedComponent. A tap
 * invokes the item's selectIcon callback. The adapter never changes its own selection, so callers
 * must call setSelectedComponent and then notifyDataSetChanged.
 */
package app.icon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import app.ui.binding.ShapeIconBinding
import com.cyronia.mileiq.R
import com.fullstory.FS

class IconAdapter(
    context: Context,
    items: List<AppIconModel>,
) : ArrayAdapter<AppIconModel>(context, 0, items) {

    private var selectedComponent = ""

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled convertView is reused as is. Its marker, icon and click listener are all
        // overwritten below for the new item.
        var view = convertView
        if (view == null) {
            val binding = ShapeIconBinding.inflate(LayoutInflater.from(context), parent, false)
            view = binding.root
        }
        val item = getItem(position)
        if (item != null) {
            val viewSelected: ImageView = view.findViewById(R.id.viewSelected)
            val viewIcon: ImageView = view.findViewById(R.id.icon)

            if (item.componentName == selectedComponent) {
                viewSelected.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so cell size does not
                // change with selection.
                viewSelected.visibility = View.INVISIBLE
            }

            FS.Resources_setImageResource(viewIcon, item.resourceId)

            view.setOnClickListener { onItemClick(item, it) }
        }
        return view
    }

    private fun onItemClick(item: AppIconModel, view: View) {
        item.selectIcon.invoke(item.componentName)
    }

    /**
     * Only stores the name and does not redraw anything.
     */
    fun setSelectedComponent(componentName: String) {
        selectedComponent = componentName
    }
}
