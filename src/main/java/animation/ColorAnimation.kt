/*
 * Resolves both colour resources once; a single ValueAnimator then drives the colour callback and
 * the alpha, so the two stay in step.
 */
package animation

import android.animation.ValueAnimator
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Animates a colour from one colour resource to another, handing each frame's colour to action;
 * the view's alpha goes from start to end at the same time.
 */
fun View.animateColor(
    @ColorRes from: Int,
    @ColorRes to: Int,
    start: Float = 1f,
    end: Float = 1f,
    action: (Int) -> Unit
) {
    val animator = ValueAnimator.ofArgb(
        ContextCompat.getColor(context, from),
        ContextCompat.getColor(context, to)
    )
    animator.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    animator.addUpdateListener {
        // With start 0 and end 1, a fraction of 0.25 gives alpha 0.25; the defaults 1 and 1 keep
        // alpha at 1.
        alpha = start + (end - start) * it.animatedFraction
        action(it.animatedValue as Int)
    }
    animator.start()
}
