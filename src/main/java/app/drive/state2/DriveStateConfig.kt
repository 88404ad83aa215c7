/*
 * Reacts to a drive state's lifecycle callbacks by switching platform services. Entering stops
 * activity and transition tracking, exiting starts location updates, pausing cancels the alarm,
 * resuming stops the foreground controller and finishing removes system geofences. It keeps no
 * state of its own.
 */
package app.drive.state2

import persistence.AlarmManager2
import torrorio.remote.DriveSettingsManager
import app.drive.state.StateListener
import app.service.ForegroundController
import drivestate3.TorroRioComponents

class DriveStateConfig(
    private val sensorProvider: TorroRioComponents,
    private val foregroundManager: ForegroundController,
    private val alarmManager: AlarmManager2,
    private val driveSettingsManager: DriveSettingsManager

) : StateListener {

    override fun onEnter() {
        val activityRecognition = sensorProvider.activityRecognitionManager
        activityRecognition.stopActivityTracking()
        activityRecognition.stopTransitionTracking()
    }

    override fun onExit() {

        // The interval is read from the current settings on every exit, so a settings change takes
        // effect the next time this runs.
        sensorProvider.locationManager.requestUpdates(
            driveSettingsManager.settings.locationUpdateIntervalMS,
            104
        )

    }

    override fun onPause() {
        alarmManager.cancel()
    }

    override fun onResume() {
        foregroundManager.stop()
    }

    override fun onFinish() {

        sensorProvider.geofenceManager.removeSystemGeofences()

    }
}
