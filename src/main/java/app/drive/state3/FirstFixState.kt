/*
 * Waits for a location fix accurate enough to become the stay location, remembering the most
 * accurate fix seen so far. Each update goes through an acceptance check whose rule changes at a
 * deadline. On acceptance it stores the best fix in the controller and moves to the stay state.
 * Timer alarms count as failure and move to drive, track pauses move to parked, and boot or
 * airplane-mode-off events call the config's onPause again.
 */
package app.drive.state3

import app.drive.state.DriveState
import app.drive.state.StateListener
import app.drive.state.StateNavigator
import app.drivestate.DriveStateController
import torrorio.events.ContextChangeEvent
import torrorio.events.LocationFix
import torrorio.remote.DriveSettingsManager

class FirstFixState(
    stateId: Long,
    stateMachineContext: DriveStateController,
    stateConfig: StateListener,
    driveSettingsManager: DriveSettingsManager,
    stateNavigator: StateNavigator
) : DriveState(
    stateId,
    stateConfig,
    stateMachineContext,
    driveSettingsManager,
    stateNavigator
) {
    override val stateType: Int
        get() = 0

    /**
     * The most accurate fix seen in this state, or null before the first update.
     */
    private var mBestLocation: LocationFix? = null

    private fun shouldAcceptFirstFix(loc: LocationFix): Boolean {
        // stateId serves as the start time, so this is the number of milliseconds since the state
        // began.
        val trackingTime = loc.time - stateId
        val locationAcc = loc.accuracy
        val bestAccuracyThreshold = driveSettings.settings.bestFixAccuracyThreshold
        val goodAccuracyThreshold = driveSettings.settings.goodFixAccuracyThreshold
        val bestLocationFixDeadline =
            driveSettings.settings.bestLocationFixDeadlineInSeconds * 1000.toLong()


        // This runs before the checks, so the current fix can count, and the strict comparison
        // keeps the earlier fix on a tie.
        if (loc.accuracy < (mBestLocation?.accuracy ?: Float.MAX_VALUE)) {
            mBestLocation = loc
        }

        // Before the deadline only the current fix is judged, against the stricter best threshold.
        if (trackingTime <= bestLocationFixDeadline) {
            if (locationAcc <= bestAccuracyThreshold) {
                log("FirstFix: We got a best location fix, locationAccuracy=$locationAcc, bestAccuracyThreshold=$bestAccuracyThreshold")
                return true
            }
        } else {
            // After the deadline only the best fix so far is judged. With a 10 s deadline and a
            // good threshold of 50, a fix at 12000 ms with accuracy 80 is still accepted if an
            // earlier fix reached 40.
            if ((mBestLocation?.accuracy ?: Float.MAX_VALUE) <= goodAccuracyThreshold) {
                log("FirstFix: We got a good location fix, locationAccuracy=${mBestLocation?.accuracy}, goodAccuracyThreshold=$goodAccuracyThreshold")
                return true
            }
        }
        return false
    }


    private fun onFirstFixFailed(locationFixTime: Long) {
        val elapsedTime = locationFixTime - stateId
        log("FirstFix: Failed to get good location, secondsInState=${elapsedTime / 1000f}, locationFixDeadline=${driveSettings.settings.goodLocationFixDeadlineInSeconds}")
        navigator.navigateToDrive(locationFixTime)
    }

    override fun onEvent(event: ContextChangeEvent) {
        val time = event.time
        when {
            event.isTimerAlarm -> onFirstFixFailed(time)
            event.isTrackPause -> navigator.navigateToParked(time)
            event.isBoot || event.isAirplaneModeOff -> stateConfig.onPause()
        }
    }

    override fun onLocationUpdate(loc: LocationFix) {
        if (shouldAcceptFirstFix(loc)) {
            val bestLoc = mBestLocation ?: loc
            machineContext.setStayLocation(bestLoc)
            // The fix passed on is the most accurate one seen, which is the fix that justified
            // acceptance.
            navigator.navigateToStay(loc.time, bestLoc)
        }
    }


}
