/*
 * Shows vehicle settings rows in a RecyclerView. Each row has the vehicle name, an icon from its
 * type, and a title label built from the primary and Bluetooth flags. Submitted lists are diffed
 * by id and then by data class equality, so only changed rows rebind. Each holder sets one click
 * listener when it is created, looks up its item when clicked, and passes the item id to the
 * constructor's callback.
 */
package app.settings.vehicles

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ConstraintImageTextBinding
import com.cyronia.mileiq.R

internal class SettingsVehicleAdapter(
    private val onVehicleSelected: (vehicleId: String) -> Unit
) : ListAdapter<SettingsVehicleItem, SettingsVehicleAdapter.VehicleViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
        val itemBinding =
            ConstraintImageTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VehicleViewHolder(itemBinding)
    }

    override fun onBindViewHolder(
        holder: VehicleViewHolder,
        position: Int
    ) {
        holder.bind(getItem(position))
    }

    internal inner class VehicleViewHolder(
        private val binding: ConstraintImageTextBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener is set once per holder, not in bind, so recycled holders do not stack
            // listeners, and the item is read from the current list on each click.
            itemView.setOnClickListener {
                val currentPosition = absoluteAdapterPosition
                // A holder that no longer maps to an item reports NO_POSITION, so the click is
                // dropped rather than indexing the list with -1.
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                val settingsVehicleItem = getItem(currentPosition)
                onVehicleSelected(settingsVehicleItem.id)
            }
        }

        /**
         * Every path sets the title's visibility, so a recycled row never keeps a previous label.
         * A primary vehicle with Bluetooth shows both strings joined by a space, and a primary one
         * without Bluetooth shows only the primary string. A non-primary vehicle with Bluetooth
         * shows only the Bluetooth string, and any other row hides the title.
         */
        internal fun bind(settingsVehicleItem: SettingsVehicleItem) {
            binding.subtitleText.text = settingsVehicleItem.name
            binding.trailingImage.setImageResource(settingsVehicleItem.type.typeCode)
            showBluetoothLabel(settingsVehicleItem)
            // For non-primary items the call above has already hidden the title, and this call may
            // show it again with the Bluetooth text.
            if (!settingsVehicleItem.isPrimary) {
                showPrimaryLabel(settingsVehicleItem)
            }
        }

        @SuppressLint("SetTextI18n")
        private fun showBluetoothLabel(settingsVehicleItem: SettingsVehicleItem) =
            if (settingsVehicleItem.isPrimary) {
                binding.titleText.visibility = View.VISIBLE
                if (settingsVehicleItem.isBluetoothAdded) {
                    val primary = itemView.resources.getString(R.string.vehicle_primary)
                    val bluetooth = itemView.resources.getString(R.string.bluetooth_device)
                    binding.titleText.text = "$primary $bluetooth"
                } else {
                    binding.titleText.setText(R.string.vehicle_primary)
                }
            } else {
                binding.titleText.visibility = View.GONE
            }

        private fun showPrimaryLabel(settingsVehicleItem: SettingsVehicleItem) =
            if (settingsVehicleItem.isBluetoothAdded) {
                binding.titleText.visibility = View.VISIBLE
                binding.titleText.setText(R.string.bluetooth_device)
            } else {
                binding.titleText.visibility = View.GONE
            }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SettingsVehicleItem>() {
            override fun areItemsTheSame(
                oldItem: SettingsVehicleItem,
                newItem: SettingsVehicleItem
            ) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: SettingsVehicleItem,
                newItem: SettingsVehicleItem
            ) =
                oldItem == newItem
        }
    }
}
