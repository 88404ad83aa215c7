package com.cyronia.mileiq.drivelist.unclassified.view.classification

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import animation.animateColor
import app.ui.binding.ClassifyHintBinding

/**
 * Shows a swipe hint for one side at a time; the shown flags keep repeated show or hide calls from
 * restarting the color animations.
 */
class ClassifyHintView : ConstraintLayout {

    private var leftHintShown: Boolean = false
    private var rightHintShown: Boolean = false
    private var binding: ClassifyHintBinding? = null
    /**
     * Throws if used before onFinishInflate has bound the layout, so hints must not be triggered
     * on a view that has not been inflated.
     */
    private val requireBinding: ClassifyHintBinding
        get() {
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
        binding = ClassifyHintBinding.bind(this)
    }

    // direction 8 belongs to the right hint, 4 to the left hint
    fun showHints(direction: Int) {
        // Only one side may be highlighted at a time: the opposite hint is faded back before this
        // one is shown. Any other direction value is ignored.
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
        // Unknown directions are ignored, and hiding a side that is not shown does nothing.
        when (direction) {
            8 -> hideRightHint()
            4 -> hideLeftHint()
        }
    }

    // the animated colors are color resource ids
    private fun showRightHint() {
        // Returning early keeps the flag and the current colors in step; without it a second call
        // would replay the animation from the start color.
        if (rightHintShown) return
        // The icon also animates from 0.5 to 1.0 while its color changes, and hideRightHint
        // reverses this range.
        requireBinding.rightIcon.animateColor(
            2131099721,
            2131099725,
            start = 0.5f,
            end = 1.0f,
            action = requireBinding.rightIcon::setColorFilter
        )
        requireBinding.rightArrow.animateColor(
            2131099721,
            2131099725,
            action = requireBinding.rightArrow::setColor
        )
        requireBinding.hintText.animateColor(
            2131099721,
            2131099725,
            action = requireBinding.hintText::setTextColor
        )
        rightHintShown = true
    }

    private fun showLeftHint() {
        if (leftHintShown) return
        requireBinding.leftIcon.animateColor(
            2131099721,
            2131100564,
            start = 0.5f,
            end = 1.0f,
            action = requireBinding.leftIcon::setColorFilter
        )
        requireBinding.leftArrow.animateColor(
            2131099939,
            2131100564,
            action = requireBinding.leftArrow::setColor
        )
        requireBinding.hintText.animateColor(
            2131099721,
            2131100564,
            action = requireBinding.hintText::setTextColor
        )
        leftHintShown = true
    }


    private fun hideRightHint() {
        if (!rightHintShown) return
        requireBinding.rightIcon.animateColor(
            2131099725,
            2131099715,
            start = 1.0f,
            end = 0.5f,
            action = requireBinding.rightIcon::setColorFilter
        )
        requireBinding.rightArrow.animateColor(
            2131099725,
            2131099939,
            action = requireBinding.rightArrow::setColor
        )
        requireBinding.hintText.animateColor(
            2131099725,
            2131099721,
            action = requireBinding.hintText::setTextColor
        )
        rightHintShown = false
    }

    private fun hideLeftHint() {
        if (!leftHintShown) return
        requireBinding.leftIcon.animateColor(
            2131100564,
            2131099721,
            start = 1.0f,
            end = 0.5f,
            action = requireBinding.leftIcon::setColorFilter
        )
        requireBinding.leftArrow.animateColor(
            2131100564,
            2131099939,
            action = requireBinding.leftArrow::setColor
        )
        requireBinding.hintText.animateColor(
            2131100564,
            2131099721,
            action = requireBinding.hintText::setTextColor
        )
        leftHintShown = false
    }
}
