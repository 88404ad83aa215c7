/*
 * Shows a footer prompt asking the user to name a drive's start or end location and passes taps on
 * the whole footer to a callback supplied by the caller. The binding is attached only in
 * onFinishInflate, so setLocationLabel and setOnClick work only after the view has been inflated
 * from layout XML; calling either earlier throws through requireBinding.
 */
package com.cyronia.mileiq.drivelist.unclassified.namedlocation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.ui.binding.NamedLocationFooterBinding
import com.cyronia.mileiq.R

class NamedLocationFooterView : LinearLayout {

    private var binding: NamedLocationFooterBinding? = null
    private val requireBinding: NamedLocationFooterBinding
        get() = binding ?: throw IllegalStateException("NamedLocationFooterViewBinding is null")

    constructor(context: Context) : super(context)

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = NamedLocationFooterBinding.bind(this)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr,
    )

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(
        context,
        attributeSet,
        defStyleAttr,
        defStyleRes,
    )

    /**
     * Passing true shows the start-location prompt and false shows the end-location prompt.
     */
    fun setLocationLabel(locationStart: Boolean) {
        requireBinding.footerText.text = if (locationStart) {
            resources.getText(R.string.unclassified_drives_name_start_location_prompt)
        } else {
            resources.getText(R.string.unclassified_drives_name_end_location_prompt)
        }
    }

    fun setOnClick(onClick: () -> Unit) {
        // Replaces any earlier listener on the root view, and the callback receives no arguments.
        requireBinding.root.setOnClickListener { onClick() }
    }
}
