/*
 * Runs the setup and teardown steps for a stay state, each tied to one lifecycle callback.
 * Entering restarts activity tracking for vehicle-enter and on-foot-enter transitions. Exiting
 * requests location updates, and finishing adds an exit geofence around the stay location. Pausing
 * cancels the alarm and resuming stops the foreground controller.
 */
package app.trip.state

import activityrecognition.TransitionTracker
import persistence.AlarmManager2
import app.drive.state.StateListener
import app.service.ForegroundController
import torrorio.events.LocationFix
import drivestate3.TorroRioComponents
import torrorio.remote.DriveSettingsManager

/**
 * Sets up listeners for the stay state
 */
class StayStateConfig(
        private val sensorProvider: TorroRioComponents,
        private val foregroundManager: ForegroundController,
        private val alarmManager: AlarmManager2,
        private val driveSettingsManager: DriveSettingsManager,
        private val stayLocation: LocationFix) : StateListener {

    override fun onEnter() {
        val activityRecognitionManager = sensorProvider.activityRecognitionManager
        activityRecognitionManager.stopActivityTracking()
        activityRecognitionManager.startTracking(listOf(TransitionTracker.inVehicleEnter, TransitionTracker.onFootEnter))
    }

    override fun onExit() {
        // Both intervals come from the drive settings, and the third argument is twice the first,
        // so a 30000 ms interval gives 60000 ms.
        val locMgr = sensorProvider.locationManager
        // 104 = low-power location priority
        locMgr.requestUpdates(driveSettingsManager.settings.locationUpdateIntervalMS,
                104, driveSettingsManager.settings.locationUpdateIntervalMS * 2)
    }

    override fun onFinish() {
        // The geofence id is a fixed string, so every finish registers under the same id.
        sensorProvider.geofenceManager.addExitGeofence("idle_geofence_id", stayLocation)
    }

    override fun onPause() {
        alarmManager.cancel()
    }

    override fun onResume() {
        foregroundManager.stop()
    }

    companion object {}
}
