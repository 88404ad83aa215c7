package app.drivestate

import app.drive.state.DriveState
import torrorio.events.LocationFix

/**
 * An interface that controls the machines "drive" aspect. IE it creates the appropriate waypoints
 * and start/end events. Everything singular state should be doing is changing state, notifying the
 * machine to create a waypoint, or set a stay location.
 */
interface DriveStateController {

    /**
     * Waypoints later than [time] are not used for the ended drive.
     */
    fun endDrive(time: Long)

    /**
     * Expects a stay location to already be set; it is stamped with [time] and added as a
     * waypoint.
     */
    fun onStayTimeout(time: Long)

    fun setStayLocation(location: LocationFix)

    /**
     * A no-op when [newState] equals the current state; otherwise the change is persisted and
     * timers refreshed.
     */
    fun changeStateTo(time: Long, newState: DriveState)

    /**
     * Appends the location to the pending trip that a later endDrive publishes.
     */
    fun addWaypoint(location: LocationFix)
}
