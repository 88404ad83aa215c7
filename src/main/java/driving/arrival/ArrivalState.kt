package driving.arrival

import app.drive.state.DriveState
import app.drive.state.StateListener
import app.drive.state.StateNavigator
import app.drivestate.DriveStateController
import torrorio.events.ActivityTransitionDeviceEvent
import torrorio.events.ContextChangeEvent
import torrorio.events.GeofenceDeviceEvent
import torrorio.events.LocationFix
import torrorio.remote.DriveSettingsManager

/**
 * State for classifying that the device has stopped driving and transitioned into a stationary state.
 * The device waits until either geofencing reports arrival or the departure distance threshold has been met from which
 * sampling will resume.
 */
class ArrivalState(
    stateId: Long,
    stateMachineContext: DriveStateController,
    stateConfig: StateListener,
    driveSettingsManager: DriveSettingsManager,
    stateNavigator: StateNavigator,
    private val arrivalLocation: LocationFix
) : DriveState(stateId, stateConfig, stateMachineContext, driveSettingsManager, stateNavigator) {

    /* State type code of the arrived state */
    override val stateType: Int
        get() = 2

    /**
     * A timer alarm carries no location, so the arrival fix is restamped with the alarm time when
     * moving to stay.
     */
    private fun handleTimerAlarm(eventTime: Long) {

        /* No new information to formulate conclusion about current context other than the time since arrival
         * has passed. If it then exceeds the maximum time-after-arrival value, we assume the user is done
         * maneuvering around the area and has come to a rest. */

        if (hasExceededWaitTime(eventTime)) {
            navigator.navigateToStay(eventTime, arrivalLocation.withTime(eventTime))
        } else {
            log("receiveTimerAlarm reset")
            // When not yet timed out, the state stays as it is and calls context.onPause instead.
            stateConfig.onPause()
        }
    }

    /**
     * Checks if the passed [location] has traveled a distance greater than the minimumDepartureDistance from the
     * arrival location.
     *
     * @return True if the location distance from the arrival location exceeds the min departure distance
     */
    private fun isBeyondDepartureDistance(location: LocationFix) =
        driveSettings.settings.run {
            val distanceThreshold = minimumDepartureDistance
            val distanceFromStay = location.distanceTo(arrivalLocation)
            (distanceFromStay > distanceThreshold).also {
                if (it) log("Arrived: Received a location beyond distance threshold, distanceThreshold=$distanceThreshold, distanceFromStay=$distanceFromStay")
            }
        }

    /**
     * stateId serves as the arrival timestamp. The setting is multiplied by 1000 before comparing,
     * so 300 gives 300000 in eventTime's units.
     */
    private fun hasExceededWaitTime(eventTime: Long): Boolean =
        driveSettings.settings.run {
            val maxWaitTime = (maximumPostArrivalWaitTime * 1000).toLong()
            // This difference is in eventTime's units, not seconds; the log divides by 1000f.
            val secondsSinceArrival = eventTime - stateId
            (secondsSinceArrival > maxWaitTime).also {
                if (it) log("Max time after arrival reached, secondsSinceArrival=${secondsSinceArrival / 1000f}, maxWaitTime=${maxWaitTime / 1000f}")
            }
        }


    /**
     * When supplied with a location, either resume searching (in the case of the location being beyond the departure
     * distance) or move to the stay state once the maximum wait time after arrival has passed.
     *
     * @param loc the incoming sample
     */
    override fun onLocationUpdate(loc: LocationFix) {
        val time = loc.time
        // Departure is checked first, so a distant fix resumes searching even after the wait time
        // has passed.
        when {
            isBeyondDepartureDistance(loc) -> /* the updates are for somewhere different from where we arrived, the user has left */
                navigator.navigateToSearch(time, loc)
            hasExceededWaitTime(time) ->
                navigator.navigateToStay(time, loc)
        }
    }

    /**
     * Receives an activity transition event indicating that the type of motion has changed. Leaving the vehicle
     * moves to the stay state, entering a vehicle resumes searching.
     *
     * @param transitionEvent  The activity transition event, carrying the activity type and the transition type
     */
    override fun onTransitionEvent(transitionEvent: ActivityTransitionDeviceEvent) {
        val act = transitionEvent.activityType
        val transition = transitionEvent.transitionType
        /* Activity type 0 is in-vehicle; transition type 0 is enter, 1 is exit */
        if (act == 0) {
            // Neither event carries a usable fix here, so the arrival location restamped with the
            // event time is passed on.
            when (transition) {
                1 -> navigator.navigateToStay(
                    transitionEvent.time,
                    arrivalLocation.withTime(transitionEvent.time)
                )
                0 -> navigator.navigateToSearch(
                    transitionEvent.time, arrivalLocation.withTime(transitionEvent.time)
                )
                else -> {
                }
            }
        }
        /* Other activity types are ignored */
    }

    /**
     * Receives a geofence dwell event for the arrival location and moves to the stay state.
     *
     * @param event the geofence event
     */
    override fun onStart(event: GeofenceDeviceEvent) {
        log("receiveGeofencingDwell")
        navigator.navigateToStay(event.receivedTime, event.triggeringLocation)
    }

    /**
     * Receives a geofence exit event for the arrival location and resumes searching.
     *
     * @param event the geofence event
     */
    override fun onStop(event: GeofenceDeviceEvent) {
        log("receiveGeofencingExit")
        /* The user has left the location */
        navigator.navigateToSearch(event.receivedTime, event.triggeringLocation)
    }

    /**
     * Handles the timer alarm and track pause events. If the device is rebooted or airplane mode turned off,
     * the state changes to Idle.
     *
     * @param broadcastEvent
     * the broadcast event containing the intent of the appropriate action.
     */
    override fun onEvent(broadcastEvent: ContextChangeEvent) {
        val time = broadcastEvent.time
        // Checks run in order: a timer alarm wins if several flags are set. Events matching none
        // are ignored.
        when {
            broadcastEvent.isTimerAlarm -> handleTimerAlarm(time)
            broadcastEvent.isTrackPause -> navigator.navigateToParked(time)
            broadcastEvent.isBoot || broadcastEvent.isAirplaneModeOff ->
                navigator.navigateToIdle(time)
        }
    }
}
