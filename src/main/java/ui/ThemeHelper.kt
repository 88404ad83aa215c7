/*
 * Reads the night bits of the current configuration and maps them to the matching
 * AppCompatDelegate constant.
 */
package ui

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate

/**
 * The app's light or dark theme.
 */
object ThemeHelper {
    /**
     * MODE_NIGHT_YES while the screen shows the dark theme, MODE_NIGHT_NO otherwise.
     */
    fun getNightMode(context: Context): Int =
        if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            // Reached for both UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED.
            AppCompatDelegate.MODE_NIGHT_NO
        }
}
