/*
 * Supplies the lifecycle hooks a state receives, turning each into one call on the sensors, the
 * alarm manager or the foreground controller. Both timing values come from the departure
 * validation deadline, so changing that setting rescales the location interval and the alarm
 * together.
 */
package drivestate2

import persistence.AlarmManager2
import torrorio.remote.DriveSettingsManager
import app.drive.state.StateListener
import app.service.ForegroundController
import activityrecognition.TransitionTracker
import drivestate3.TorroRioComponents

/**
 * An abstraction around various state specific configurations to be explicitly passed
 * when entering various states.
 */
class DriveStateConfig(
    private val sensorProvider: TorroRioComponents,
    private val foregroundManager: ForegroundController,
    private val alarmManager: AlarmManager2,
    private val driveSettingsManager: DriveSettingsManager
) : StateListener {

    override fun onEnter() {
        // Both vehicle and on-foot transitions are requested, though DepartureState reacts only to
        // vehicle transitions.
        sensorProvider
            .activityRecognitionManager
            .startTracking(
                listOf(
                    TransitionTracker.inVehicleEnter,
                    TransitionTracker.inVehicleExit,
                    TransitionTracker.onFootEnter,
                    TransitionTracker.onFootExit
                )
            )
    }

    override fun onExit() {
        // The interval is a fifth of the deadline: a 120 s deadline gives 24000 ms, about five
        // fixes per validation window.
        sensorProvider.locationManager.requestUpdates(
            intervalMs = (driveSettingsManager.settings.departureValidationDeadlineInSeconds * 0.2 * SECONDS_TO_MS).toLong(),
            priority = PRIORITY_HIGH_ACCURACY
        )
    }

    override fun onPause() {
        // The alarm delay equals the full deadline, so 120 s gives 120000 ms.
        alarmManager.scheduleAlarm((driveSettingsManager.settings.departureValidationDeadlineInSeconds * SECONDS_TO_MS).toLong())
    }

    override fun onResume() {
        foregroundManager.start()
    }

    override fun onFinish() {
        sensorProvider.geofenceManager.removeSystemGeofences()
    }

    companion object {
        private const val SECONDS_TO_MS = 1000
        private const val PRIORITY_HIGH_ACCURACY = 100
    }
}
