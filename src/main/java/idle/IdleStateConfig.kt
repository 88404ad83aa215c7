/*
 * Lifecycle hooks that each stop one source: activity and transition tracking on enter, location
 * updates on exit, the timer on pause, the foreground controller on resume, and system geofences
 * on finish.
 */
package idle

import app.drive.state.StateListener
import app.service.ForegroundController
import drivestate3.TorroRioComponents
import persistence.AlarmManager2

/**
 * While tracking is paused every sensor request, timer and geofence is dropped.
 */
class IdleStateConfig(
    private val sensorProvider: TorroRioComponents,
    private val foregroundManager: ForegroundController,
    private val alarmManager: AlarmManager2
) : StateListener {

    override fun onEnter() {
        // apply lets both stop calls share the one activity recognition manager.
        sensorProvider.activityRecognitionManager.apply {
            stopActivityTracking()
            stopTransitionTracking()
        }
    }

    override fun onExit() {
        sensorProvider.locationManager.stopUpdates()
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
