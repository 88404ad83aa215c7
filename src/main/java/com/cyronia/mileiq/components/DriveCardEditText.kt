/*
 * Gives up focus when the back key is released while the keyboard is up, so the card's
 * save-on-focus-loss also runs when the user dismisses the keyboard.
 */
package com.cyronia.mileiq.components

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An edit field on a drive card. The card saves a field's text when the field loses focus, so
 * closing the keyboard with back also gives up focus.
 */
class DriveCardEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // onKeyPreIme sees back before the keyboard consumes it. Checking ACTION_UP clears focus
        // once per press, not on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            clearFocus()
        }
        // Still defers to the default, so the keyboard itself is closed as usual.
        return super.onKeyPreIme(keyCode, event)
    }
}
