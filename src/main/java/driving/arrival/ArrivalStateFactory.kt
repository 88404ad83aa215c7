/*
 * Connects state lifecycle callbacks to device services around one arrival location. It starts
 * tracking six activity transitions, requests location updates, registers an exit geofence with
 * dwell, schedules an alarm and stops the foreground controller. Settings are read from
 * driveSettingsManager at each call rather than cached.
 */
package driving.arrival

import activityrecognition.TransitionTracker
import persistence.AlarmManager2
import app.drive.state.StateListener
import app.service.ForegroundController
import torrorio.events.LocationFix
import torrorio.remote.DriveSettingsManager
import drivestate3.TorroRioComponents

private const val ALARM_INTERVAL_S = 60
/**
 * Sixty seconds in milliseconds, 60 * 1000L = 60000; the L keeps the product a Long.
 */
private const val ALARM_INTERVAL_MS = ALARM_INTERVAL_S * 1000L

class ArrivalStateFactory(
    private val sensorProvider: TorroRioComponents,
    private val foregroundManager: ForegroundController,
    private val alarmManager: AlarmManager2,
    private val driveSettingsManager: DriveSettingsManager,
    private val arrivalLocation: LocationFix
) : StateListener {

    override fun onEnter() {
        sensorProvider.activityRecognitionManager.startTracking(
            listOf(
                TransitionTracker.inVehicleEnter,
                TransitionTracker.inVehicleExit,
                TransitionTracker.stillEnter,
                TransitionTracker.stillExit,
                TransitionTracker.onFootEnter,
                TransitionTracker.onFootExit
            )
        )
    }

    override fun onExit() {
        with(sensorProvider.locationManager) {
            // priority resolves against the location manager because of the with receiver.
            requestUpdates(driveSettingsManager.settings.locationUpdateIntervalMS, priority)
        }
    }

    override fun onFinish() {
        // The threshold is scaled by 1000 before toLong truncates it, so 2.5 becomes 2500.
        sensorProvider.geofenceManager.addExitGeofenceWithDwell(
            "arrived_geofence_id",
            arrivalLocation,
            (driveSettingsManager.settings.dwellTimeThreshold * 1000).toLong()
        )
    }

    override fun onPause() = alarmManager.scheduleAlarm(ALARM_INTERVAL_MS)

    override fun onResume() {
        foregroundManager.stop()
    }

    companion object
}
