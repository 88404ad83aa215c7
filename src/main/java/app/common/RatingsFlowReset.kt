package app.common

import android.content.Context
import app.prefs.PreferenceStore

// Resets the stored ratings flow events.
object RatingsFlowReset {
    @JvmStatic
    fun clearEvents(context: Context) {
        // Calls incrementLong with 0L and false, which the name marks as the reset of the stored
        // events.
        PreferenceStore.incrementLong(context, context.packageName, "RatingsFlow.PREF_EVENTS", 0L, false)
    }
}
