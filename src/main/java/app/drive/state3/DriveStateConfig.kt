/*
 * Switches sensors and services as the drive state's lifecycle callbacks fire: activity and
 * transition tracking stop on entry, location updates start on exit, pausing arms an alarm from
 * the good-fix deadline, resuming starts the foreground controller and finishing removes system
 * geofences.
 */
package app.drive.state3

import persistence.AlarmManager2
import app.drive.state.StateListener
import app.service.ForegroundController
import torrorio.remote.DriveSettingsManager
import drivestate3.TorroRioComponents

class DriveStateConfig(
    private val sensorProvider: TorroRioComponents,
    private val foregroundManager: ForegroundController,
    private val alarmManager: AlarmManager2,
    private val driveSettingsManager: DriveSettingsManager
) : StateListener {

    override fun onEnter() {
        sensorProvider.activityRecognitionManager.apply {
            stopActivityTracking()
            stopTransitionTracking()
        }
    }

    override fun onExit() {
        sensorProvider.locationManager.requestUpdates(5 * 1000L, 100)
    }

    override fun onPause() {
        // The seconds setting is multiplied by 1000 before widening to Long, so 30 becomes 30000.
        alarmManager.scheduleAlarm((driveSettingsManager.settings.goodLocationFixDeadlineInSeconds * 1000).toLong())
    }

    override fun onResume() {
        foregroundManager.start()
    }

    override fun onFinish() {
        sensorProvider.geofenceManager.removeSystemGeofences()
    }
}
