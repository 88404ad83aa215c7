package vehicle

import androidx.recyclerview.widget.DiffUtil

/**
 * Identity comes from id for vehicle rows; the add row is only ever equal to itself in content
 * checks.
 */
object VehicleItemDiffCallback : DiffUtil.ItemCallback<VehicleListItem>() {
    override fun areItemsTheSame(oldItem: VehicleListItem, newItem: VehicleListItem): Boolean {
        return if (oldItem is VehicleItem && newItem is VehicleItem) {
            oldItem.id == newItem.id
        } else {
            // AddVehicleItem is its own item so false will work here.
            false
        }
    }

    override fun areContentsTheSame(oldItem: VehicleListItem, newItem: VehicleListItem): Boolean {
        // Data class equality compares every field, so a change in selection or name marks the row
        // as changed.
        return if (oldItem is VehicleItem && newItem is VehicleItem) {
            oldItem == newItem

        } else {
            // AddVehicleItem is its own item so true will work here as it is the same.
            (oldItem is AddVehicleItem && newItem is AddVehicleItem)
        }
    }
}
