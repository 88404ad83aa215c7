/*
 * View and TextView shorthands for visibility and a single leading text icon.
 */
package extensions

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * Removes the view from the layout (GONE).
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * Makes the view visible.
 */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Shows the drawable as the icon at the start of the text, in place of any earlier one.
 */
fun TextView.setIcon(@DrawableRes drawableRes: Int) {
    // The zeros clear the top, end and bottom drawables, and start and end follow the layout
    // direction.
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)
}
