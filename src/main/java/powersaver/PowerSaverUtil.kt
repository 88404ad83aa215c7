/*
 * Two preference flags hold the state: one for detection on or off, and one marking an override.
 * setTrackingActive and setTrackingInactive change only the first, while onTrackingStarted and
 * onTrackingStopped change both, and nothing here clears the override.
 */
package powersaver

import android.content.Context
import app.prefs.PreferenceStore

/**
 * Whether drive detection is on, kept in the app's preferences. Tracking started or stopped by
 * the user counts as an override that the automatic policy at start-up leaves alone.
 */
object PowerSaverUtil {
    private const val KEY_TRACKING_ACTIVE = "PREF_TORRORIO_TRACKING_ACTIVE"
    private const val KEY_TRACKING_OVERRIDDEN = "PREF_TORRORIO_TRACKING_OVERRIDDEN"

    @JvmStatic
    fun isOverridden(context: Context): Boolean =
        PreferenceStore.getBoolean(context, KEY_TRACKING_OVERRIDDEN, false)

    @JvmStatic
    fun setTrackingActive(context: Context) = PreferenceStore.putBoolean(context, KEY_TRACKING_ACTIVE, true, true)

    @JvmStatic
    fun setTrackingInactive(context: Context) = PreferenceStore.putBoolean(context, KEY_TRACKING_ACTIVE, false, true)

    @JvmStatic
    fun isDetectionActive(context: Context): Boolean =
        PreferenceStore.getBoolean(context, KEY_TRACKING_ACTIVE, false)

    @JvmStatic
    fun isTrackingStopped(context: Context): Boolean = !isDetectionActive(context)

    @JvmStatic
    fun onTrackingStarted(context: Context) {
        setTrackingActive(context)
        // The override is set even when detection was already on, e.g. starting twice still leaves
        // the override true.
        PreferenceStore.putBoolean(context, KEY_TRACKING_OVERRIDDEN, true, true)
    }

    @JvmStatic
    fun onTrackingStopped(context: Context) {
        setTrackingInactive(context)
        PreferenceStore.putBoolean(context, KEY_TRACKING_OVERRIDDEN, true, true)
    }
}
