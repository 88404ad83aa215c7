/*
 * Sets the button to GONE so it takes no layout space, and turns off clicking.
 */
package app.view

import android.view.View

/**
 * Hides a dialog button that has no label: it leaves the layout (GONE) and takes no clicks.
 */
fun hideButton(button: View) {
    button.visibility = View.GONE
    button.isClickable = false
}
