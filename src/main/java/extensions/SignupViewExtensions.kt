/*
 * Helpers for raising the keyboard, putting an icon at the start of the text, and showing a
 * loading spinner in a text button. The spinner is sized from a dimension resource and tinted with
 * the button's text color.
 */
package extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * Opens the soft keyboard for this view, which should hold the focus.
 */
fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Shows the drawable at the start of the text.
 */
fun TextView.setDrawable(@DrawableRes drawableRes: Int) {
    setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, drawableRes), null, null, null)
}

/**
 * Shows a turning progress spinner of the given size at the start of the button's text.
 */
fun showProgress(button: TextView, @DimenRes sizeRes: Int) {
    val size = button.resources.getDimensionPixelSize(sizeRes)
    val spinner = CircularProgressDrawable(button.context)
    spinner.setColorSchemeColors(button.currentTextColor)
    spinner.strokeWidth = size / 8f
    // For a 48 px size, the stroke is 6 and the radius is 24 - 6 = 18, so the ring stays inside
    // the 48 px bounds.
    spinner.centerRadius = size / 2f - spinner.strokeWidth
    // Bounds must be set by hand because setCompoundDrawablesRelative, unlike the
    // WithIntrinsicBounds form, uses the drawable's bounds as given.
    spinner.setBounds(0, 0, size, size)
    button.setCompoundDrawablesRelative(spinner, null, null, null)
    spinner.start()
}
