/*
 * Builds a fresh Geofence from the stored settings on each toGeofence call.
 */
package app.geofence

import com.google.android.gms.location.Geofence

/**
 * The values of one circular geofence, turned into a Play services [Geofence].
 */
class DriveCalculator(
    private val requestId: String,
    private val latitude: Double,
    private val longitude: Double,
    private val radius: Float,
    private val expirationMillis: Long,
    private val loiteringDelayMs: Int,
    private val notificationResponsivenessMs: Int,
    private val transitionTypes: Int
) {
    /**
     * The radius is in metres; transitionTypes is a bit mask of GEOFENCE_TRANSITION_ flags, e.g.
     * ENTER 1 | EXIT 2 = 3, and the loitering delay only matters when DWELL is included.
     */
    fun toGeofence(): Geofence = Geofence.Builder()
        .setRequestId(requestId)
        .setCircularRegion(latitude, longitude, radius)
        .setExpirationDuration(expirationMillis)
        .setLoiteringDelay(loiteringDelayMs)
        .setNotificationResponsiveness(notificationResponsivenessMs)
        .setTransitionTypes(transitionTypes)
        .build()
}
