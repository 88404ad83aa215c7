/*
 * Drives a two-sided hint view that recolors the icon and arrow on one side, plus the shared hint
 * text, through color animations when a direction is reported. Callers pass a direction to
 * showHints or hideHints, which hand off to a private show or hide method for that side. Two flags
 * record which side is lit, so an animation runs only when a side actually changes state. The
 * binding is set in onFinishInflate and must exist before any hint call.
 */
package com.cyronia.mileiq.drivelist.unclassified.view.classification

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import animation.animateColor
import app.ui.binding.ClassifyHintBinding
import com.cyronia.mileiq.R

class ClassifyHintView : ConstraintLayout {

    /**
     * These flags are set only after a side's animations are started, and they make repeated show
     * or hide calls for the same side do nothing.
     */
    private var leftHintShown: Boolean = false
    private var rightHintShown: Boolean = false
    private var binding: ClassifyHintBinding? = null
    private val requireBinding: ClassifyHintBinding
        get() {
            // error() throws IllegalStateException, so any hint call made before onFinishInflate
            // fails here.
            return binding ?: error("ViewClassifyHintBinding is null")
        }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleRes
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binds to this view's own inflated children, which exist by the time onFinishInflate
        // runs.
        binding = ClassifyHintBinding.bind(this)
    }

    // direction 8 belongs to the right hint, 4 to the left hint
    fun showHints(direction: Int) {
        // Showing one side first hides the other, so the shared hintText is never driven by both
        // sides at once; e.g. showHints(4) while the right side is lit runs hideRightHint, then
        // showLeftHint. Any other direction value does nothing.
        when (direction) {
            8 -> {
                if (leftHintShown) {
                    hideLeftHint()
                }
                showRightHint()
            }
            4 -> {
                if (rightHintShown) {
                    hideRightHint()
                }
                showLeftHint()
            }
        }
    }

    fun hideHints(direction: Int) {
        // Unknown direction values are ignored, and hiding a side that is not shown returns early
        // inside the hide method.
        when (direction) {
            8 -> hideRightHint()
            4 -> hideLeftHint()
        }
    }

    // the animated colors are color resource ids
    private fun showRightHint() {
        if (rightHintShown) return
        // Only the icon gets explicit start and end values, 0.5 then 1.0, and the hide methods
        // reverse them to 1.0 then 0.5; the arrow and text use animateColor's defaults.
        requireBinding.rightIcon.animateColor(
            R.color.classify_hint_idle,
            R.color.classify_hint_personal,
            start = 0.5f,
            end = 1.0f,
            action = requireBinding.rightIcon::setColorFilter
        )
        requireBinding.rightArrow.animateColor(
            R.color.classify_hint_idle,
            R.color.classify_hint_personal,
            action = requireBinding.rightArrow::setColor
        )
        requireBinding.hintText.animateColor(
            R.color.classify_hint_idle,
            R.color.classify_hint_personal,
            action = requireBinding.hintText::setTextColor
        )
        // Set right after the three animations are started; the early return at the top and the
        // check in hideRightHint both rely on it.
        rightHintShown = true
    }

    private fun showLeftHint() {
        if (leftHintShown) return
        requireBinding.leftIcon.animateColor(
            R.color.classify_hint_idle,
            R.color.classify_hint_business,
            start = 0.5f,
            end = 1.0f,
            action = requireBinding.leftIcon::setColorFilter
        )
        requireBinding.leftArrow.animateColor(
            R.color.swipe_arrow_idle,
            R.color.classify_hint_business,
            action = requireBinding.leftArrow::setColor
        )
        // hintText is shared by both sides, so its final color follows whichever side was shown or
        // hidden last.
        requireBinding.hintText.animateColor(
            R.color.classify_hint_idle,
            R.color.classify_hint_business,
            action = requireBinding.hintText::setTextColor
        )
        leftHintShown = true
    }


    private fun hideRightHint() {
        if (!rightHintShown) return
        // Each hide animation starts from the color its side was shown with, which the flag check
        // above ensures was applied.
        requireBinding.rightIcon.animateColor(
            R.color.classify_hint_personal,
            R.color.text_dark,
            start = 1.0f,
            end = 0.5f,
            action = requireBinding.rightIcon::setColorFilter
        )
        requireBinding.rightArrow.animateColor(
            R.color.classify_hint_personal,
            R.color.swipe_arrow_idle,
            action = requireBinding.rightArrow::setColor
        )
        requireBinding.hintText.animateColor(
            R.color.classify_hint_personal,
            R.color.classify_hint_idle,
            action = requireBinding.hintText::setTextColor
        )
        rightHintShown = false
    }

    private fun hideLeftHint() {
        if (!leftHintShown) return
        requireBinding.leftIcon.animateColor(
            R.color.classify_hint_business,
            R.color.classify_hint_idle,
            start = 1.0f,
            end = 0.5f,
            action = requireBinding.leftIcon::setColorFilter
        )
        requireBinding.leftArrow.animateColor(
            R.color.classify_hint_business,
            R.color.swipe_arrow_idle,
            action = requireBinding.leftArrow::setColor
        )
        requireBinding.hintText.animateColor(
            R.color.classify_hint_business,
            R.color.classify_hint_idle,
            action = requireBinding.hintText::setTextColor
        )
        leftHintShown = false
    }
}
