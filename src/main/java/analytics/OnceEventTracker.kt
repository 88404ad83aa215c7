/*
 * Reads a per-key flag from a private preferences file, runs the callback only when the flag is
 * unset, then sets it.
 */
package analytics

import android.content.Context

/**
 * Sends an event only the first time its key is seen on this device; the key is remembered in
 * shared preferences once the event has been sent.
 */
object OnceEventTracker {
    private const val PREFS = "ONCE_EVENT_TRACKER_PREFERENCES"

    fun trackOnce(context: Context, key: String, track: () -> Unit) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(key, false)) {
            return
        }
        // If track throws, nothing is stored, so the next call with this key tries again.
        track()
        prefs.edit().putBoolean(key, true).apply()
    }
}
