/*
 * Supplies the lifecycle hooks that DwellState drives. Entering starts activity-transition
 * tracking for in-vehicle and on-foot enter and exit. onExit re-requests location updates using
 * the location manager's own interval and priority. onPause schedules an alarm
 * driveDwellTimeTransit seconds ahead. onResume starts the foreground controller, and onFinish
 * removes system geofences.
 */
package drivestate

import app.drive.state.StateListener
import app.service.ForegroundController
import activityrecognition.TransitionTracker
import drivestate3.TorroRioComponents
import persistence.AlarmManager2
import torrorio.remote.DriveSettingsManager

class DwellStateConfig(private val sensorProvider: TorroRioComponents, private val foregroundManager: ForegroundController,
                       private val alarmManager: AlarmManager2, private val driveSettingsManager: DriveSettingsManager ) : StateListener {

    override fun onEnter() {
        sensorProvider.activityRecognitionManager.startTracking(
                listOf(
                        TransitionTracker.inVehicleEnter,
                        TransitionTracker.inVehicleExit,
                        TransitionTracker.onFootEnter,
                        TransitionTracker.onFootExit
                )
        )
    }

    override fun onExit() {
        sensorProvider.locationManager.let { it.requestUpdates(it.updateInterval, it.priority) }
    }

    override fun onPause() {
        // Converts seconds to milliseconds, matching the inactivity comparison in DwellState's
        // timer alarm handling.
        alarmManager.scheduleAlarm(driveSettingsManager.settings.driveDwellTimeTransit * 1000L)
    }

    override fun onResume() {
        foregroundManager.start()
    }

    override fun onFinish() {
        sensorProvider.geofenceManager.removeSystemGeofences()
    }
}
