/*
 * Static helpers that set a view's visibility; hide and gone both set GONE.
 */
package util

import android.view.View

/**
 * Visibility changes the purposes and auto-classified screens make on their views.
 */
object ViewUtils2 {
    /**
     * Makes the view visible and gives it layout space again.
     */
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /** Takes the view out of the layout. */
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Has the same effect as hide.
     */
    @JvmStatic
    fun gone(view: View) {
        view.visibility = View.GONE
    }

    /** Hides the view but keeps its space in the layout. */
    @JvmStatic
    fun makeInvisible(view: View) {
        view.visibility = View.INVISIBLE
    }
}
