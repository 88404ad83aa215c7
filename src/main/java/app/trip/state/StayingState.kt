/*
 * A drive state of type 1 that handles events while the device stays at stayLocation and picks the
 * next state. Activity transitions stamped before stateId are ignored. A vehicle-enter transition
 * first notifies the controller and then navigates to last-known. Pause, boot and
 * airplane-mode-off context events lead to parked or idle. A geofence exit, or an accurate fix far
 * enough from stayLocation, leads to search.
 */
package app.trip.state

import app.drive.state.DriveState
import app.drive.state.StateListener
import app.drive.state.StateNavigator
import app.drivestate.DriveStateController
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.DetectedActivity
import torrorio.events.ActivityTransitionDeviceEvent
import torrorio.events.ContextChangeEvent
import torrorio.events.GeofenceDeviceEvent
import torrorio.events.LocationFix
import torrorio.remote.DriveSettingsManager

class StayingState(
        stateId: Long,
        stateMachineContext: DriveStateController,
        stateConfig: StateListener,
        driveSettingsManager: DriveSettingsManager,
        stateNavigator: StateNavigator,
        private val stayLocation: LocationFix) : DriveState(
        stateId,
        stateConfig,
        stateMachineContext,
        driveSettingsManager,
        stateNavigator) {

    override val stateType: Int
        get() = 1

    /**
     * The threshold is inclusive: with a threshold of 200 and a distance of 200 this returns true
     * and logs both values.
     */
    private fun hasMovedSignificantly(location: LocationFix): Boolean {
        val distanceFromStay = location.distanceTo(stayLocation)
        if (distanceFromStay >= driveSettings.settings.significantLocationChangeThreshold) {
            log("Received a significant location change: significantLocationChangeThreshold=${driveSettings.settings.significantLocationChangeThreshold}, distanceFromStay=$distanceFromStay")
            return true
        }
        return false
    }

    override fun onTransitionEvent(transitionEvent: ActivityTransitionDeviceEvent) {
        // stateId is compared as a time, so transitions older than it are dropped, while a
        // transition at exactly that time is still handled.
        if (transitionEvent.time < this.stateId) return
        val activityType = transitionEvent.activityType
        val transitionType = transitionEvent.transitionType

        if (activityType == DetectedActivity.IN_VEHICLE &&
                transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
            log("Received a vehicle enter trigger, expediting state to inTransit")
            // The controller is told of the stay timeout before navigation, and both calls use the
            // transition time.
            machineContext.onStayTimeout(transitionEvent.time)

            // The navigator gets the stay location restamped with the event time, not a new fix.
            navigator.navigateToLastKnown(transitionEvent.time, stayLocation.withTime(transitionEvent.time))
        }
    }

    override fun onEvent(event: ContextChangeEvent) {
        val eventTime = event.time
        // Pause is checked first, so an event that also has a boot or airplane flag goes to
        // parked. Events with none of these flags change nothing.
        if (event.isTrackPause) {
            navigator.navigateToParked(eventTime); return
        }

        if (event.isBoot || event.isAirplaneModeOff) {
            navigator.navigateToIdle(eventTime); return
        }
    }

    override fun onStop(event: GeofenceDeviceEvent) {
        log("Received a geofence exit. Changing state to OnTheMove")

        // Unlike the location-update path, this passes the geofence's own received time and
        // triggering location.
        navigator.navigateToSearch(event.receivedTime, event.triggeringLocation)
    }

    override fun onLocationUpdate(loc: LocationFix) {
        // Filter bad locations
        if (loc.accuracy > driveSettings.settings.wifiAccuracyThreshold) return

        // Only fixes with accuracy at or below the wifi accuracy threshold reach this point, and
        // they navigate with the stay location rather than the new fix.
        if (hasMovedSignificantly(loc)) {
            navigator.navigateToSearch(loc.time, stayLocation.withTime(loc.time))
        }
    }
}
