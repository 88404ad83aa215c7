/*
 * Registers and removes the departure geofences that tell the system to report when the device
 * leaves a location or lingers there. Both public add methods funnel into addSystemGeofence, which
 * reads the small and large radii and the validation deadline from the current drive settings and
 * passes them to the registrar. The plain exit variant passes Int.MAX_VALUE as the dwell time and
 * listens only for exit, while the dwell variant also listens for and initially triggers on dwell.
 */
package app.geofence

import logging.Logger2
import torrorio.remote.DriveSettingsManager
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import torrorio.events.LocationFix

class GeofenceManager(
    private val geofenceClient: GeofenceRegistrar,
    private val driveSettings: DriveSettingsManager
) {
    private fun addSystemGeofence(
        geofenceId: String,
        location: LocationFix,
        dwellTimeMs: Int,
        initialTrigger: Int,
        transitionTypes: Int
    ) {
        // The setting is in seconds and is converted to milliseconds, so 30 becomes 30000;
        // settings are read on every call, so a changed value applies to the next registration.
        val deadlineMs: Int = 1000 * driveSettings.settings.departureValidationDeadlineInSeconds.toInt()
        geofenceClient.addGeofences2(
            geofenceId,
            location,
            dwellTimeMs,
            driveSettings.settings.smallDepartureGeofenceRadius,
            driveSettings.settings.largeDepartureGeofenceRadius,
            /* validationDeadlineMs = */ deadlineMs,
            initialTrigger,
            transitionTypes
        )
    }

    fun addExitGeofence(geofenceId: String, location: LocationFix) {
        Logger2.info(
            "updating system geofence: EXIT location=%s",
            location.toString()
        )
        // The dwell time is irrelevant here because no dwell transition is requested, and the exit
        // initial trigger reports at once if the device is already outside.
        addSystemGeofence(
            geofenceId,
            location,
            Int.MAX_VALUE,
            GeofencingRequest.INITIAL_TRIGGER_EXIT,
            Geofence.GEOFENCE_TRANSITION_EXIT
        )
    }

    /**
     * Adds geofences around the given location that trigger on exit and after dwelling
     * for [dwellMillis].
     */
    fun addExitGeofenceWithDwell(
        geofenceId: String,
        location: LocationFix,
        dwellMillis: Long
    ) {
        Logger2.info(
            "updating system geofence with dwell: EXIT location=%s dwellTime=${dwellMillis}ms id=$geofenceId",
            location.toString()
        )
        // dwellMillis is narrowed to Int, so values above Int.MAX_VALUE (about 24.8 days) wrap
        // around; the enter and dwell initial triggers fire when the device is already inside at
        // registration.
        addSystemGeofence(
            geofenceId,
            location,
            dwellMillis.toInt(),
            GeofencingRequest.INITIAL_TRIGGER_ENTER or GeofencingRequest.INITIAL_TRIGGER_DWELL,
            Geofence.GEOFENCE_TRANSITION_EXIT or Geofence.GEOFENCE_TRANSITION_DWELL
        )
    }

    fun removeSystemGeofences() {
        Logger2.info("Removing geofences")
        geofenceClient.removeGeofences2()
    }
}
