package app.drive.state2

import app.alarm.AlarmManager2
import app.drive.settings.DriveSettingsManager
import app.drive.state.StateListener
import app.location.LocationRequests
import app.service.ForegroundController
import drivestate3.TorroRioComponents

class DriveStateConfig(
    private val sensorProvider: TorroRioComponents,
    private val foregroundManager: ForegroundController,
    private val alarmManager: AlarmManager2,
    private val driveSettingsManager: DriveSettingsManager

) : StateListener {

    /**
     * Entering driving stops both activity tracking and transition tracking.
     */
    override fun onEnter() {
        val activityRecognition = sensorProvider.ar()
        activityRecognition.stopActivityTracking()
        activityRecognition.stopTransitionTracking()
    }

    override fun onExit() {

        // On exit, location updates resume at the configured interval; 104 is passed unchanged as
        // the request's third argument.
        LocationRequests.requestUpdates(
            sensorProvider.lm(),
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

    /**
     * Finishing only stops the gm() component; the other hooks each handle one concern.
     */
    override fun onFinish() {

        sensorProvider.gm().stop()

    }
}
