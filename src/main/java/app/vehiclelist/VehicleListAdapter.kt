/*
 * Turns a list of VehicleListItem into two kinds of rows: checkable vehicle rows and one plain add
 * row. ListAdapter compares old and new lists through VehicleItemDiffCallback and redraws only the
 * rows that changed. The row views come from the platform layouts, and binding casts them to the
 * matching widget type. Each tap calls onStateSaved before any other callback.
 */
package app.vehiclelist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cyronia.mileiq.R
import vehicle.AddVehicleItem
import vehicle.VehicleItem
import vehicle.VehicleItemDiffCallback
import vehicle.VehicleListItem

/**
 * A drive's vehicle choice: one checkable row per vehicle, then a row to add a vehicle. Tapping
 * the selected vehicle takes it off the drive.
 */
class VehicleListAdapter(
    private val onVehicleSelected: (String) -> Unit,
    private val onAddVehicleClicked: () -> Unit,
    private val onSelectedVehicleRemoved: () -> Unit,
    private val onStateSaved: () -> Unit,
) : ListAdapter<VehicleListItem, RecyclerView.ViewHolder>(VehicleItemDiffCallback) {

    /**
     * Any item that is not AddVehicleItem is drawn as a vehicle row, and onBindViewHolder relies
     * on this when it casts.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) is AddVehicleItem) TYPE_ADD else TYPE_VEHICLE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The platform single-choice layout's root is a CheckedTextView and simple_list_item_1's
        // root is a TextView, which the casts in onBindViewHolder depend on.
        val layout = if (viewType == TYPE_ADD) android.R.layout.simple_list_item_1 else android.R.layout.simple_list_item_single_choice
        return object : RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is VehicleItem -> {
                val row = holder.itemView as CheckedTextView
                row.text = item.name
                row.isChecked = item.isSelected
                // The listener is set again on every bind because holders are recycled; each new
                // listener captures the current item.
                row.setOnClickListener {
                    onStateSaved()
                    // A tap on a checked row calls onSelectedVehicleRemoved rather than
                    // reselecting the vehicle, so the row works as a toggle.
                    if (item.isSelected) onSelectedVehicleRemoved() else onVehicleSelected(item.id)
                }
            }

            AddVehicleItem -> {
                (holder.itemView as TextView).setText(R.string.add_vehicle_title)
                holder.itemView.setOnClickListener { onAddVehicleClicked() }
            }
        }
    }

    private companion object {
        const val TYPE_VEHICLE = 0
        const val TYPE_ADD = 1
    }
}
