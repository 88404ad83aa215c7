/*
 * Shows PurposeItem rows in a RecyclerView and passes a tapped row's id to onPurposeSelected.
 * DiffUtil matches rows by id and redraws a row when any data-class field differs. Each holder
 * sets its click listener once and looks up the item at click time, so rebinding adds no
 * listeners.
 */
package app.purpose2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemHeaderBinding
import com.fullstory.FS

class PurposeAdapter(
    val onPurposeSelected: (String) -> Unit
) : ListAdapter<PurposeItem, PurposeAdapter.PurposeViewHolder>(
    object : DiffUtil.ItemCallback<PurposeItem>() {
        override fun areItemsTheSame(
            oldItem: PurposeItem,
            newItem: PurposeItem
        ) = oldItem.id == newItem.id

        override fun areContentsTheSame(
            oldItem: PurposeItem,
            newItem: PurposeItem
        ) = oldItem == newItem
    }
) {

    inner class PurposeViewHolder(private val binding: ItemHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.setOnClickListener(::onItemClick)
        }

        private fun onItemClick(ignored: View) {
            // While the holder is being removed or the layout is recalculating, the position is
            // NO_POSITION, so such a tap is dropped instead of indexing currentList with -1.
            absoluteAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position ->
                onPurposeSelected.invoke(currentList[position].id)
            }
        }

        fun bind(purposeItem: PurposeItem) {
            val context = itemView.context

            binding.labelText.text = purposeItem.resolveLabel(context)
            FS.Resources_setImageResource(binding.iconImage, purposeItem.iconId)
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): PurposeViewHolder {
        // attachToParent is false because RecyclerView adds the item view itself.
        val binding = ItemHeaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return PurposeViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: PurposeViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        holder.bind(item)
    }
}
