/*
 * Builds the footer's route message by formatting a string resource with the start location, end
 * location and classification. It then bolds each of those three values where it first appears in
 * the result. The styled text is set on the bound label, which exists only after onFinishInflate,
 * so setRouteText must be called after inflation.
 */
package com.cyronia.mileiq.drivelist.unclassified.view.classification

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ui.binding.FrequentDrivesFooterBinding
import com.cyronia.mileiq.R

/**
 * This is the footer view shown on the frequent-drive classify screens which contains the customised message
 * for a chosen route. See [setRouteText] to customise the route name and its classification.
 */
class FrequentDrivesClassifyFooterView : FrameLayout {
    private var binding: FrequentDrivesFooterBinding? = null
    private val requireBinding: FrequentDrivesFooterBinding
        get() {
            // error() throws IllegalStateException if this is read before onFinishInflate has
            // bound the layout.
            return binding ?: error("ViewClassifyHintFooterBinding is null")
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleRes
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = FrequentDrivesFooterBinding.bind(this)
    }

    fun setRouteText(startLocationName: String, endLocationName: String, classification: String) {
        val template =
            resources.getString(R.string.labelFrequentDrivesRouteClassification, startLocationName, endLocationName, classification)

        // indexOf finds the first occurrence, so each value must appear verbatim in the formatted
        // text, or the span start is -1. If two values are equal, both spans cover the same
        // earlier text; e.g. a five-character start name found at index 5 is bolded over 5 to 10.
        val startLocationNameIndex = template.indexOf(startLocationName)
        val endLocationNameIndex = template.indexOf(endLocationName)
        val classificationIndex = template.indexOf(classification)
        val spannable = SpannableString(template)

        applyBoldSpan(spannable, startLocationNameIndex, startLocationNameIndex + startLocationName.length)
        applyBoldSpan(spannable, endLocationNameIndex, endLocationNameIndex + endLocationName.length)
        applyBoldSpan(spannable, classificationIndex, classificationIndex + classification.length)

        requireBinding.labelView.text = spannable
    }

    private fun applyBoldSpan(spannable: SpannableString, start: Int, end: Int) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text inserted at either edge
        // of the range.
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
