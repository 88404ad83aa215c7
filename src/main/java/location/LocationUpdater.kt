/*
 * Builds a fused location request and registers it, or removes it, through a broadcast
 * PendingIntent aimed at the given receiver class under one fixed request code. After both the
 * register and the remove call it hands the resulting task to
 * GooglePlayServiceUtility.waitForTaskCompletion.
 */
package location

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import drivestate3.GooglePlayServiceUtility

class LocationUpdater(
    private val context: Context,
    private val googlePlayServiceUtility: GooglePlayServiceUtility
) {
    /**
     * The permission lint check is suppressed, so the caller must already hold location permission
     * before calling this.
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates(
        receiverClass: Class<*>,
        desiredAccuracy: Int,
        intervalMs: Long,
        fastestIntervalMs: Long,
        maxWaitTimeMs: Long
    ) {
        // The priority and interval go to the builder, the fastest interval bounds how often
        // updates may arrive, and the max delay allows the provider to batch deliveries up to that
        // many milliseconds.
        val request: LocationRequest = LocationRequest.Builder(desiredAccuracy, intervalMs)
            .setMinUpdateIntervalMillis(fastestIntervalMs)
            .setMaxUpdateDelayMillis(maxWaitTimeMs)
            .build()

        val task: Task<Void> = LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(
            request,
            googlePlayServiceUtility.createPendingBroadcast(context, receiverClass, EVENT_LAUNCH_LOCATION_SERVICE)
        )

        googlePlayServiceUtility.waitForTaskCompletion(task, "startLocationUpdates")
    }

    /**
     * The PendingIntent is built with the same receiver class and request code as in
     * startLocationUpdates.
     */
    fun stopLocationUpdates(receiverClass: Class<*>) {
        val task: Task<Void> = LocationServices.getFusedLocationProviderClient(context)
            .removeLocationUpdates(
                googlePlayServiceUtility.createPendingBroadcast(context,
                    receiverClass,
                    EVENT_LAUNCH_LOCATION_SERVICE
                )
            )
        googlePlayServiceUtility.waitForTaskCompletion(task, "stopLocationUpdates")
    }

    companion object {
        /**
         * Request code of the PendingIntent that receives location updates.
         */
        private const val EVENT_LAUNCH_LOCATION_SERVICE = 305
    }
}
