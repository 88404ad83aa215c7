/*
 * Shows ElviLinItem rows in a RecyclerView and picks each row's layout from the item's limit: a
 * two-button row, a text-pair row or a title row. The two button rows need nothing from their
 * item. Clicking them calls the onUpgrade function that the caller supplies. Only month rows are
 * bound to their item, and they show the month through a string resource. Rows are diffed by plain
 * equality.
 */
package app.elvilin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RowTextPairBinding
import app.ui.binding.TitleIconRowBinding
import app.ui.binding.TwoButtonRowBinding
import com.cyronia.mileiq.R

class ElviLinAdapter(private val onUpgrade: () -> Unit) :
  ListAdapter<ElviLinItem, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<ElviLinItem>() {
      /**
       * Both identity and contents use equals. None and Unlimited are singletons, but MonthLimit
       * is not a data class, so two MonthLimit objects with the same month count as different
       * items and the row is replaced.
       */
      override fun areItemsTheSame(oldItem: ElviLinItem, newItem: ElviLinItem): Boolean =
        oldItem == newItem

      override fun areContentsTheSame(oldItem: ElviLinItem, newItem: ElviLinItem): Boolean =
        oldItem == newItem
    }) {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // The view types match ElviLinItem.limit: 0 for None, 1 for Unlimited, any other value for
    // a month row.
    return when (viewType) {
      0 -> {
        val binding = TwoButtonRowBinding.inflate(
          LayoutInflater.from(parent.context), parent, false)
        ButtonViewHolder(binding)
      }

      1 -> {
        val binding = RowTextPairBinding.inflate(
          LayoutInflater.from(parent.context), parent, false)
        UpgradeViewHolder(binding)
      }

      else -> {
        val binding = TitleIconRowBinding.inflate(
          LayoutInflater.from(parent.context), parent, false)
        ItemViewHolder(binding)
      }
    }
  }

  // Button rows get their click listener once, when they are created, and take nothing from the
  // item, so only month rows need binding here.
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is ItemViewHolder)
      holder.bind(getItem(position))
  }

  override fun getItemViewType(position: Int) = getItem(position).limit

  class ItemViewHolder(itemBinding: TitleIconRowBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {
    private val binding = itemBinding

    fun bind(item: ElviLinItem) {
      when (item) {
        is MonthLimit -> {
          binding.titleText.text = itemView.context.getString(R.string.limit_item, item.month)
        }

        else -> Unit
      }
    }
  }

  // This is an inner class, unlike ItemViewHolder, so its click handler can reach the adapter's
  // onUpgrade; the clicked view is ignored.
  inner class ButtonViewHolder(itemBinding: TwoButtonRowBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {
    init {
      itemBinding.actionButton.setOnClickListener { onClick(it) }
    }

    private fun onClick(view: View) {
      onUpgrade()
    }
  }

  // This is also inner, for the same reason; its action button runs the same onUpgrade as the
  // two-button row.
  inner class UpgradeViewHolder(itemBinding: RowTextPairBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {
    init {
      itemBinding.actionButton.setOnClickListener { onClick(it) }
    }

    private fun onClick(view: View) {
      onUpgrade()
    }
  }
}
