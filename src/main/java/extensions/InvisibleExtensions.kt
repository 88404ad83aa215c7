/*
 * Unlike View.GONE, the view still takes part in measuring and layout.
 */
package extensions

import android.view.View

/**
 * Hides the view but keeps its space in the layout (INVISIBLE).
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}
