/*
 * A drive-list row shown when the current month has no drives. It inflates ActionRowBinding into
 * itself at construction. showNoDrivesMessage shows only the title. showPreviousMonthPrompt adds a
 * bolded, coloured mileage summary and a button for classifying the previous month's drives. Each
 * method sets visibility on the divider, subtitle and button, so either one can follow the other.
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
import app.ui.binding.ActionRowBinding
import app.common.unitSourceName
import extensions.hide
import extensions.show

class DrivesListEmptyView : LinearLayout {
    /**
     * Inflated and attached in the property initializer, so the child views exist before any
     * method is called, whichever constructor was used.
     */
    private var binding: ActionRowBinding? =
        ActionRowBinding.inflate(LayoutInflater.from(context), this, true)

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

    fun showNoDrivesMessage(currentMonth: String) {
        val binding = getBinding()
        binding.titleView.text = resources.getString(R.string.drivelist_empty_title, currentMonth)
        // The divider, subtitle and button are hidden but keep any text and click listener set by
        // an earlier prompt.
        binding.divider.hide()
        binding.subtitleView.hide()
        binding.button.hide()
    }

    fun showPreviousMonthPrompt(
        currentMonth: String,
        previousMonth: String,
        mileageThisMonth: Int,
        mileageUnits: Int,
        onClassifyDrivesButtonClicked: () -> Unit
    ) {
        val binding = getBinding()
        binding.titleView.text = resources.getString(R.string.drivelist_empty_title, currentMonth)

        val spannableStringBuilder = SpannableStringBuilder()

        // Positive mileage is shown as unitSourceName() followed by the number; zero or negative
        // falls back to mileageUnits, e.g. 0 and 7 give "7".
        var strMileage = if (mileageThisMonth > 0 ) unitSourceName() + mileageThisMonth else "$mileageUnits"

        val boldSpan = StyleSpan(Typeface.BOLD)
        // The builder is empty, so this is 0 and the spans cover only the mileage text.
        val boldSpanStart = spannableStringBuilder.length
        spannableStringBuilder.append(strMileage)

        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_aff))
        spannableStringBuilder.setSpan(colorSpan, boldSpanStart, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(boldSpan, boldSpanStart, spannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Appended after the spans were set, so the "in" phrase keeps default styling.
        spannableStringBuilder.append(" ").append(
            String.format(
                context.getString(R.string.drivelist_summary_in),
                previousMonth
            )
        )

        binding.button.setOnClickListener { onClassifyDrivesButtonClicked() }
        binding.subtitleView.text = spannableStringBuilder
        // Unlike AllDrivesClassifiedView, the button label carries only the month name, with no
        // count.
        binding.button.text = resources.getString(R.string.drives_list_classify_previous_month, previousMonth.toString())
        binding.divider.show()
        binding.subtitleView.show()
        binding.button.show()
    }

    private fun getBinding(): ActionRowBinding {
        return checkNotNull(binding) { "DrivesListEmptyView binding is null" }
    }
}
