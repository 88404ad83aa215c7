/*
 * Holds string keys for trip preferences; only the drive-tracking-paused key is visible outside
 * this object.
 */
package app.trip.prefs

object TripPrefsKeys {
    const val KEY_DRIVE_TRACKING_PAUSED = "PREFS_DRIVE_TRACKING_PAUSED"
    private const val KEY_LAST_ARRIVAL_LAT = "PREFS_LAST_ARRIVAL_LAT"
    private const val KEY_LAST_ARRIVAL_LNG = "PREFS_LAST_ARRIVAL_LNG"
    private const val KEY_LAST_ARRIVAL =  "PREFS_LAST_ARRIVAL"
}
