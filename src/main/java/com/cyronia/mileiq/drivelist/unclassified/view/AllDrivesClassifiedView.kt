/*
 * A drive-list panel shown once the current month's drives are all classified. It inflates
 * ActionPanelBinding into itself at construction, so every method can reach the child views right
 * away. showMonthSummary sets the title and the labels and click handlers for three buttons. It
 * then either shows a bolded, coloured mileage summary with a previous-month classify button, or
 * hides that row and the divider.
 */
package com.cyronia.mileiq.drivelist.unclassified.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cyronia.mileiq.R
import app.ui.binding.ActionPanelBinding
import app.common.unitSourceName
import extensions.hide
import extensions.show

class AllDrivesClassifiedView : LinearLayout {
    /**
     * Inflated with attachToRoot set to true, so the layout's views become children of this
     * LinearLayout. The property initializer runs after whichever super constructor was chosen, so
     * the binding exists for all four constructors.
     */
    private var binding: ActionPanelBinding? =
        ActionPanelBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Can be called again with new data, because every branch re-sets text, listeners and
     * visibility instead of relying on earlier state.
     */
    fun showMonthSummary(
        currentMonth: String,
        previousMonth: String = "",
        previousMonthCount: Int?,
        mileageThisMonth: Int? = null,
        mileageUnits: Int,
        onClassifyButtonClicked: (() -> Unit)? = null,
        onViewAllButtonClicked: () -> Unit,
        onSendReportButtonClicked: () -> Unit
    ) {
        val binding = getBinding()

        binding.buttonContainer.show()
        binding.titleText.text = resources.getString(R.string.drivelist_all_done, currentMonth)

        binding.secondButton.text = resources.getString(R.string.drivelist_send_report, currentMonth)
        binding.thirdButton.text = resources.getString(R.string.drivelist_view_all_drives, currentMonth)

        // Button click handlers
        binding.firstButton.setOnClickListener { onClassifyButtonClicked?.invoke() }
        binding.thirdButton.setOnClickListener { onViewAllButtonClicked() }
        binding.secondButton.setOnClickListener { onSendReportButtonClicked() }

        // The summary row needs both a previous month name and a mileage value; an empty month
        // name or a null mileage hides the whole row.
        if (previousMonth.isNotEmpty() && mileageThisMonth != null) {
            // A positive value becomes unitSourceName() followed by the number; zero or a negative
            // value falls back to mileageUnits as text, e.g. mileageThisMonth 0 with mileageUnits
            // 12 gives "12".
            var strMileage = if (mileageThisMonth > 0 ) unitSourceName() + mileageThisMonth else "$mileageUnits"
            val spannableStringBuilder = SpannableStringBuilder()
            val boldSpan = StyleSpan(Typeface.BOLD)
            // Always 0 here, since the builder is new; the colour and bold spans cover only the
            // mileage text.
            val boldSpanStart = spannableStringBuilder.length
            spannableStringBuilder.append(strMileage)
            // Builds the month label for the button, e.g. previousMonth "March" with count 4 gives
            // "March 4", or just "March" when the count is null.
            val updatedMileageThisMonth: String = if (previousMonthCount != null) {
                previousMonth + " " + previousMonthCount
            } else previousMonth.toString()
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_aff))
            spannableStringBuilder.setSpan(colorSpan, boldSpanStart, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(boldSpan, boldSpanStart, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // The localized "in" phrase is appended after the spans were set, so it keeps default
            // styling.
            spannableStringBuilder.append(" ").append(
                String.format(
                    context.getString(R.string.drivelist_summary_in),
                    previousMonth
                )
            )
            binding.subtitleText.text = spannableStringBuilder
            binding.firstButton.text = resources.getString(R.string.drives_list_classify_previous_month, updatedMileageThisMonth.toString())
            binding.dividerView.show()
            binding.firstButton.show()
            binding.subtitleText.show()
        } else {
            binding.dividerView.hide()
            binding.firstButton.hide()
            binding.subtitleText.hide()
        }
    }

    private fun getBinding(): ActionPanelBinding {
        // Throws IllegalStateException with this message if the binding was ever cleared.
        return checkNotNull(binding) { "AllDrivesClassifiedView binding is null" }
    }
}
