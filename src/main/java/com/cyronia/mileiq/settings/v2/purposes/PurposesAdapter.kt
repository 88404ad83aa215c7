/*
 * Renders drive-purpose rows in a RecyclerView, where every row's look depends on one adapter-wide
 * edit mode. Items arrive through the list submitted to ListAdapter and are diffed with
 * PurposeDiffCallback. onBindViewHolder takes the current item and passes it, with the mode, to
 * bindItem, which sets the label, leading icon, trailing icon visibility and text color. setMode
 * switches the mode and rebinds every row. PurposeLayoutManager is offered to hosts that want the
 * list not to scroll vertically.
 */
package com.cyronia.mileiq.settings.v2.purposes

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cyronia.mileiq.R
import app.ui.binding.ImageRowBinding
import extensions.gone
import extensions.visible
import app.purpose2.PurposeItem

/**
 * A [ListAdapter] for setting Drive Purpose.
 */
class PurposesAdapter :
    ListAdapter<PurposeItem, RecyclerView.ViewHolder>(PurposeDiffCallback) {

    /**
     * EDIT shows the item's own icon; CONFIRM and DISABLE are rendered identically by bindItem.
     */
    enum class EditState {
        CONFIRM,
        EDIT,
        DISABLE,
    }

    /**
     * Rows render in EDIT mode until setMode picks another.
     */
    private var mode: EditState = EditState.EDIT

    inner class PurposeViewHolder(purposeItemView: ImageRowBinding) : RecyclerView.ViewHolder(purposeItemView.root) {
        val binding = purposeItemView
    }

    /**
     * A [DiffUtil.ItemCallback] that's used for calculating the diff between two non-null items in a list.
     */
    object PurposeDiffCallback : DiffUtil.ItemCallback<PurposeItem>() {
        /**
         * Identity is full equality, so an item whose fields change is treated as a removal plus
         * an insertion, not as an update.
         */
        override fun areItemsTheSame(oldItem: PurposeItem, newItem: PurposeItem): Boolean {
            return oldItem == newItem
        }

        /**
         * DiffUtil asks this only for pairs that passed areItemsTheSame, so it returns true for
         * them.
         */
        override fun areContentsTheSame(oldItem: PurposeItem, newItem: PurposeItem): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * A custom [LinearLayoutManager] for setting purposes that does not scroll vertically.
     */
    class PurposeLayoutManager(context: Context) : LinearLayoutManager(context) {
        /**
         * Returning false stops the RecyclerView itself from scrolling vertically.
         */
        override fun canScrollVertically(): Boolean = false
    }

    /**
     * Binds the given [PurposeItem] to the given list item view.
     *
     * @param holder The item view.
     * @param item The [PurposeItem] to be bound.
     * @param mode The [EditState] deciding icon, remove button and text color.
     */
    private fun bindItem(holder: PurposeViewHolder, item: PurposeItem, mode: EditState) {
        with(holder.binding) {
            // The label is resolved with the row's context on each bind, so a recycled view always
            // gets a fresh label.
            captionText.text = item.resolveLabel(holder.itemView.context)

            when (mode) {
                EditState.EDIT -> {
                    // Each branch sets the icon, trailing visibility and color, so a recycled
                    // holder never keeps state from another mode.
                    leadingIcon.setImageResource(item.iconId)
                    trailingIcon.gone()
                    captionText.setTextColor(
                        ContextCompat.getColor(
                            captionText.context,
                            R.color.primaryText
                        )
                    )
                }

                EditState.CONFIRM, EditState.DISABLE -> {
                    leadingIcon.setImageResource(R.drawable.ic_square)
                    trailingIcon.visible()
                    captionText.setTextColor(
                        ContextCompat.getColor(
                            captionText.context,
                            R.color.tertiaryText
                        )
                    )
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setMode(type: EditState) {
        // An unchanged mode skips the full rebind.
        if (mode != type) {
            mode = type
            // The mode changes every row while the items stay the same, so there is nothing for
            // DiffUtil to diff and all rows are redrawn.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToParent is false because RecyclerView attaches the row view itself.
        val binding = ImageRowBinding.inflate(inflater, parent, false)
        return PurposeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only PurposeViewHolder is ever created here; any other holder type is left unbound.
        when (holder) {
            is PurposeViewHolder -> {
                // Reads from the list most recently submitted to ListAdapter.
                val item = currentList[position]
                bindItem(holder, item, mode)
            }

            else -> {}
        }
    }
}
