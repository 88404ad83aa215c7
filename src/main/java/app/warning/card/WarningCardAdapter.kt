/*
 * Shows WarningCard values as cards in a RecyclerView through ListAdapter, which diffs each
 * submitted list using equality. Binding dispatches on the card variant to a helper that sets the
 * footer, title and action button text. One helper hides the button, so bind makes it visible
 * first. Each holder attaches its button listener once, and a click reports the card at the
 * holder's current position to the constructor callback.
 */
package app.warning.card

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.UserManager
import app.ui.binding.CardViewBinding
import com.cyronia.mileiq.R
import datefilter.CalendarDate
import datefilter.IntValue
import datefilter.MonthValue
import datefilter.Unbounded
import datefilter.Unlimited
import datefilter.WarningCard
import extensions.hide
import java.util.Calendar
import java.util.Locale

/**
 * A RecyclerView adapter which displays WarningCard items.
 *
 * @param onWarningCardAction A function to be called when a card's action button is clicked.
 */
class WarningCardAdapter(
    private val onWarningCardAction: (WarningCard) -> Unit
) : ListAdapter<WarningCard, WarningCardAdapter.WarningCardViewHolder>(
    object : DiffUtil.ItemCallback<WarningCard>() {
        /**
         * Both checks use equals, so a card whose data changes counts as one item removed and
         * another inserted, not an in-place update.
         */
        override fun areItemsTheSame(oldItem: WarningCard, newItem: WarningCard) = oldItem == newItem
        override fun areContentsTheSame(oldItem: WarningCard, newItem: WarningCard) = oldItem == newItem
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WarningCardViewHolder {
        val binding = CardViewBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return WarningCardViewHolder(
            binding
        )
    }

    override fun onBindViewHolder(holder: WarningCardViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class WarningCardViewHolder(warningCardItemView: CardViewBinding) :
        RecyclerView.ViewHolder(warningCardItemView.root) {

        private val binding = warningCardItemView

        init {
            // The listener is set once per holder rather than on every bind. It resolves the card
            // at click time, so it always reports the card currently shown.
            binding.actionButton.setOnClickListener { onCardActionClicked(it) }
        }

        private fun onCardActionClicked(view: View) {
            // The position is negative while the holder has no bound adapter position, and such
            // clicks are dropped.
            if (bindingAdapterPosition >= 0) {
                val warningCard = getItem(bindingAdapterPosition)
                onWarningCardAction(warningCard)
            }
        }

        private fun bindTimeWarning(warningCard: CalendarDate) {
            binding.footerText.setText(binding.footerText.resources.getString(R.string.top_warning_label_above))
            val calendar = warningCard.calendar
            // A card without a calendar falls back to the generic reason text.
            if (calendar != null) {
                binding.titleText.text = formatTimeWarning(calendar)
            } else {
                binding.titleText.text = itemView.context.getString(R.string.top_warning_reason_generic)
            }

            binding.actionButton.setText(R.string.action_update)

        }

        private fun bindNoWarning() {
            binding.footerText.setText(R.string.top_warning_no_reason_label_above)
            binding.titleText.setText(R.string.top_warning_no_reason)
            binding.actionButton.setText(R.string.top_warning_action_crash_detection)
        }

        private fun bindNamedWarning(name: String) {
            // This is the only helper that hides the button. A later bind of another variant on
            // this recycled holder restores it.
            binding.actionButton.hide()

            binding.footerText.setText(R.string.more_than_50_trips)

            binding.titleText.text = itemView.resources.getString(R.string.trip_limit, name)
        }

        private fun bindOtherWarning() {
            binding.footerText.setText(R.string.top_warning_other_label_above)
            binding.titleText.setText(R.string.top_warning_other_reason)
            binding.actionButton.setText(R.string.top_warning_action_crash_detection)
        }

        /**
         * The count both selects the plural form and fills the format argument, so a value of 1
         * uses the singular form with 1 inserted.
         */
        private fun bindCountWarning(warningCard: IntValue) {
            binding.footerText.text = itemView.resources.getQuantityString(
                R.plurals.trips_since_label_above,
                warningCard.value,
                warningCard.value
            )
            binding.titleText.setText(R.string.you_can_pause_tracking)
            binding.actionButton.setText(R.string.fmt_gallery_cta)
        }

        private fun formatTimeWarning(calendar: Calendar): SpannableStringBuilder {
            // The user's locale is preferred, and the device default is used when it is null.
            val locale = UserManager.getInstance().locale ?: Locale.getDefault()
            val dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale)
            // The time format follows the device's 12- or 24-hour setting.
            val time = DateFormat.getTimeFormat(itemView.context).format(calendar.time)
            val text = SpannableStringBuilder().append(
                itemView.context.getText(R.string.top_warning_until_label_above)
            )
            val colorSpan = ForegroundColorSpan(
                ContextCompat.getColor(itemView.context, R.color.blue_100)
            )
            // Both offsets equal the prefix label's length, so both spans cover exactly the
            // appended day-and-time text. For example, with a 6-character prefix and 14 appended
            // characters, both spans cover 6 to 20.
            var len = text.length
            val styleSpan = StyleSpan(Typeface.BOLD)
            val spanStart = text.length
            text.append(
                itemView.context.getString(
                    R.string.fmt_date_and_time,
                    dayOfWeek,
                    time
                )
            )
            // With inclusive-exclusive spans, text inserted at the span start takes the style and
            // text appended at the end does not.
            text.setSpan(styleSpan, spanStart, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            text.setSpan(colorSpan, len, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            return text
        }

        fun bind(warningCard: WarningCard) {
            // This resets visibility that an earlier month-card bind may have hidden on this
            // recycled holder.
            binding.actionButton.visibility = View.VISIBLE
            when (warningCard) {
                Unbounded -> bindNoWarning()
                is CalendarDate -> bindTimeWarning(warningCard)
                is IntValue -> bindCountWarning(warningCard)
                is MonthValue -> bindNamedWarning(warningCard.month)
                Unlimited -> bindOtherWarning()
            }
        }
    }
}
