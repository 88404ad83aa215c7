/*
 * Implements the snackbar's content callback by fading the whole layout with a view property
 * animation, using the delay and duration that the snackbar passes.
 */
package com.cyronia.mileiq.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.snackbar.ContentViewCallback

/**
 * The success bar's content (item_success_snackbar): fades itself in and out as the bar shows
 * and hides.
 */
class SuccessSnackBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ContentViewCallback {

    override fun animateContentIn(delay: Int, duration: Int) {
        // Alpha is set first so the fade always starts from fully hidden, even if an earlier
        // animation was cut off; the fade-out does the same from fully shown.
        alpha = 0f
        animate().alpha(1f).setStartDelay(delay.toLong()).setDuration(duration.toLong()).start()
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        alpha = 1f
        animate().alpha(0f).setStartDelay(delay.toLong()).setDuration(duration.toLong()).start()
    }
}
