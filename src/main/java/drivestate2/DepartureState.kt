/*
 * Decides whether a drive has really begun by buffering location fixes and watching vehicle
 * activity transitions after entry. A vehicle-enter transition, or enough straight-line distance
 * between the first and newest kept fix, declares departure. Departure passes the buffered fixes
 * to the controller as waypoints, then moves to the last-known state. A vehicle exit, a timer
 * alarm or a fix past the validation deadline records a stay location and moves to the stay state
 * instead.
 */
package drivestate2

import torrorio.remote.DriveSettingsManager
import app.drive.state.DriveState
import app.drive.state.StateListener
import app.drive.state.StateNavigator
import app.drivestate.DriveStateController
import com.google.android.gms.location.ActivityTransition
import torrorio.events.ActivityTransitionDeviceEvent
import torrorio.events.ContextChangeEvent
import torrorio.events.LocationFix

class DepartureState(
    stateId: Long,
    stateMachineContext: DriveStateController,
    stateConfig: StateListener,
    driveSettingsManager: DriveSettingsManager,
    stateNavigator: StateNavigator,
    private val lastKnownLocation: LocationFix
) : DriveState(stateId, stateConfig, stateMachineContext, driveSettingsManager, stateNavigator) {

    /**
     * Fixes kept since entering this state, oldest first; the first entry anchors both the
     * distance test and the deadline test in onLocationUpdate.
     */
    private val recentLocations = arrayListOf<LocationFix>()

    private fun onDeadlinePassed(time: Long) {
        // stateId is used here as the entry timestamp in milliseconds, so secondsInState is the
        // time elapsed since entry.
        log("Departure deadline passed \nsecondsInState=${(time - stateId) / 1000f}, deadline=${driveSettings.settings.departureValidationDeadlineInSeconds}")
        exitVehicle(time)
    }

    private fun sendRecentLocations() {
        recentLocations.forEach(machineContext::addWaypoint)
    }

    /**
     * Declare departure and navigate to LastKnown state.
     */
    private fun declareDeparture(time: Long, reason: String) {
        log("Determined departure - Departure Reason: $reason")
        // Every buffered fix, oldest first, becomes a waypoint on the controller.
        sendRecentLocations()

        machineContext.onStayTimeout(stateId)
        navigator.navigateToLastKnown(time, latestLocation())
    }

    private fun exitVehicle(time: Long) {
        // Falls back to the fix given at construction when nothing has been kept yet, for example
        // when the alarm fires before any location update.
        val loc = latestLocation()
        machineContext.setStayLocation(loc)
        navigator.navigateToStay(time, loc)
    }

    override val stateType: Int
        get() = 9

    override fun onTransitionEvent(transitionEvent: ActivityTransitionDeviceEvent) {
        val activity = transitionEvent.activityType
        val transition = transitionEvent.transitionType

        if (activity == IN_VEHICLE) {
            when (transition) {
                ActivityTransition.ACTIVITY_TRANSITION_ENTER -> {
                    // Immediately declare departure if vehicle enter detected.
                    log("Declaring departure with activityTransition")
                    declareDeparture(transitionEvent.time, "Vehicle Enter")
                }

                ActivityTransition.ACTIVITY_TRANSITION_EXIT -> {
                    log("Received Vehicle Exit Transition. Exiting State.")
                    exitVehicle(transitionEvent.time)
                }
            }
        }
    }

    override fun onEvent(event: ContextChangeEvent) {
        val time = event.time
        when {
            event.isTrackPause -> {
                navigator.navigateToParked(time)
            }

            event.isTimerAlarm -> {
                onDeadlinePassed(time)
            }

            event.isBoot || event.isAirplaneModeOff -> {
                navigator.navigateToIdle(event.time)
            }
        }
    }

    override fun onLocationUpdate(loc: LocationFix) {
        // A fix is dropped only if it is both older than entry and less accurate than the
        // threshold. With a threshold of 50, an old fix of accuracy 80 is dropped, but an old fix
        // of 30 or a new fix of 80 is kept.
        if (loc.time < stateId && loc.accuracy > driveSettings.settings.wifiAccuracyThreshold) {
            log("location before state entry time and of low accuracy, Dropping location: $loc")
            return
        }

        recentLocations.add(loc)
        // first() cannot fail because a fix was just added. Distance is tested before the
        // deadline, so a fix that meets both declares departure.
        when {
            isDepartureDistanceMet() -> {
                declareDeparture(loc.eventReceivedTime, "Location Distance")
            }

            // Elapsed time is measured between fix timestamps from the first kept fix, not from
            // entry; with a 120 s deadline, a fix 120000 ms after the first one ends the state,
            // while navigation uses eventReceivedTime.
            loc.time - recentLocations.first().time >=
                driveSettings.settings.departureValidationDeadlineInSeconds * SECONDS_TO_MS -> {
                onDeadlinePassed(loc.eventReceivedTime)
            }
        }
    }

    private fun isDepartureDistanceMet(): Boolean {
        // Only the oldest and newest fixes count, so moving back toward the start point can undo
        // earlier progress.
        return recentLocations.first().distanceTo(recentLocations.last()) >=
                driveSettings.settings.minimumDepartureDistance
    }

    private fun latestLocation(): LocationFix = recentLocations.lastOrNull() ?: lastKnownLocation

    companion object {
        private const val IN_VEHICLE = 0
        private const val SECONDS_TO_MS = 1000L
    }
}
