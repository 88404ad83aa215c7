/*
 * Builds geofencing requests for Google Play services and ties each registration to a broadcast
 * PendingIntent aimed at GeofenceEventBroadcastReceiver. addGeofences2 creates two circles with
 * the same center, expiration, dwell time, deadline and transitions, which differ only in radius
 * and id suffix. removeGeofences2 removes the geofences tied to an intent with the same request
 * code and action. Both pass their task to waitForTaskCompletion with a label.
 */
package app.geofence

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.cyronia.mileiq.torrorio.internal.GeofenceEventBroadcastReceiver
import torrorio.events.LocationFix
import drivestate3.GooglePlayServiceUtility

class GeofenceRegistrar(
    private val context: Context,
    private val googlePlayServiceUtility: GooglePlayServiceUtility
) {
    companion object {
        private val receiverClass = GeofenceEventBroadcastReceiver::class.java

        /**
         * 2678400000 ms equals 31 days, after which the system drops geofences that were not
         * re-registered.
         */
        private const val GEOFENCE_EXPIRATION_MILLIS = 2678400000L
        /**
         * Adding and removing use the same request code and action, so the removal intent matches
         * the one the geofences were registered with.
         */
        private const val REQUEST_GEOFENCE_UPDATE = 304
        private const val ACTION_PROCESS_GEOFENCE_UPDATES =
            "com.cyronia.mileiq.drive.ACTION_PROCESS_GEOFENCE_UPDATES"
    }

    /**
     * The caller must already hold location permission, because the lint check is suppressed here
     * rather than checked at runtime.
     */
    @SuppressLint("MissingPermission")
    fun addGeofences2(
        geofenceId: String,
        geofenceLocation: LocationFix,
        dwellTimeMs: Int,
        smallRadius: Float,
        largeRadius: Float,
        validationDeadlineMs: Int,
        initialTrigger: Int,
        transitionTypes: Int,
    ) {
        val lat = geofenceLocation.latitude
        val lon = geofenceLocation.longitude

        val builder = GeofencingRequest.Builder()
        // One initial trigger applies to both geofences in this request.
        builder.setInitialTrigger(initialTrigger)

        builder.addGeofence(
            DriveCalculator(geofenceId, lat, lon, smallRadius, GEOFENCE_EXPIRATION_MILLIS,
                dwellTimeMs, validationDeadlineMs, transitionTypes)
                .toGeofence())
        // This second circle shares the center and settings but uses the large radius and an id
        // ending in _2, so the ids stay distinct; for example, the id home gives home and home_2.
        builder.addGeofence(
            DriveCalculator("${geofenceId}_2", lat, lon, largeRadius, GEOFENCE_EXPIRATION_MILLIS,
                dwellTimeMs, validationDeadlineMs, transitionTypes)
                .toGeofence())

        val task = LocationServices.getGeofencingClient(context).addGeofences(
            builder.build(),
            googlePlayServiceUtility.createPendingBroadcast(
                context,
                receiverClass,
                REQUEST_GEOFENCE_UPDATE,
                ACTION_PROCESS_GEOFENCE_UPDATES
            ))

        googlePlayServiceUtility.waitForTaskCompletion(task, "updateSystemGeofence")
    }

    fun removeGeofences2() {
        // Remove all geofences registered with the update broadcast
        val task = LocationServices.getGeofencingClient(context).removeGeofences(
            googlePlayServiceUtility.createPendingBroadcast(
                context,
                receiverClass,
                REQUEST_GEOFENCE_UPDATE,
                ACTION_PROCESS_GEOFENCE_UPDATES
            ))
        googlePlayServiceUtility.waitForTaskCompletion(task, " removeGeofencesMatching")
    }
}
