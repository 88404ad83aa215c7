/*
 * Shows one editable row per year's odometer value in a RecyclerView and reports each edit back
 * through a callback. Submitted lists are diffed by year, so a row keeps its identity while its
 * value changes. Each bind first detaches the watcher left by the previous bind, writes the item's
 * year and value into the row, then attaches a fresh watcher, so the row's own refill is never
 * reported as an edit. Edits reach the callback as the adapter position and the parsed number.
 */
package vehicledetails

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.EditTextRowBinding

/**
 * A [ListAdapter] for the [RecyclerView] showing the odometer value of each year.
 */
class OdometerValuesAdapter(
        private val onOdometerValueChange: (Int, Int) -> Unit
) : ListAdapter<VehicleOdometerItem, OdometerValuesAdapter.ViewHolder>(diffCallback) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<VehicleOdometerItem>() {
            override fun areItemsTheSame(oldItem: VehicleOdometerItem, newItem: VehicleOdometerItem): Boolean {
                // Year is the identity key: two items with the same year but different values
                // count as one row whose contents changed.
                return oldItem.year == newItem.year
            }

            override fun areContentsTheSame(oldItem: VehicleOdometerItem, newItem: VehicleOdometerItem): Boolean {
                return oldItem == newItem
            }
        }
    }

    inner class ViewHolder(private val binding: EditTextRowBinding) : RecyclerView.ViewHolder(binding.root) {
        private var textWatcher: TextWatcher? = null

        fun bind(vehicleOdometerItem: VehicleOdometerItem) {
            // Detaching the previous watcher before setText or clear keeps the refill from being
            // reported, and stops watchers from stacking up when the holder is rebound.
            textWatcher?.let { binding.inputField.removeTextChangedListener(it) }
            binding.captionText.text = vehicleOdometerItem.year

            // Zero or negative values show an empty field rather than a number.
            if (vehicleOdometerItem.value > 0) {
                binding.inputField.setText(vehicleOdometerItem.value.toString())
                if (binding.inputField.isFocusable) {
                    binding.inputField.setSelection(vehicleOdometerItem.value.toString().length)
                }
            } else {
                binding.inputField.text.clear()
            }

            with(binding.inputField) {
                val watcher = object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                    }

                    override fun beforeTextChanged(
                            charSequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                    }

                    override fun onTextChanged(
                            charSequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                        // Empty or non-numeric text is reported as 0, so clearing the field sends
                        // 0.
                        val newValue = charSequence.toString().toIntOrNull() ?: 0
                        val currentPosition = absoluteAdapterPosition

                        // Edits are dropped while the holder has no adapter position.
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            onOdometerValueChange.invoke(absoluteAdapterPosition, newValue)
                        }
                    }
                }
                textWatcher = watcher
                addTextChangedListener(watcher)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
                EditTextRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
