/*
 * Turns a target-state request into a controller transition: each method asks the StateFactory for
 * the new state and hands it, with the caller's time stamp, to changeStateTo on the same
 * controller the state is built for.
 */
package app.drive.state

import torrorio.events.LocationFix
import app.drivestate.DriveStateController

/**
 * The factory makes a new navigator for every state it builds, each tied to the same controller
 * and factory.
 */
class StateNavigator(private val stateMachineContext: DriveStateController, private val stateProvider: StateFactory) {
    fun navigateToArrival(timeStamp: Long, loc: LocationFix) {
        // The arrival state is stamped with the location's own time.
        stateMachineContext.changeStateTo(
            timeStamp,
            stateProvider.createArrivalState(stateMachineContext, loc.time, loc)
        )
    }

    fun navigateToDrive(timeStamp: Long) {
        stateMachineContext.changeStateTo(timeStamp, stateProvider.createDriveState(stateMachineContext, timeStamp))
    }

    fun navigateToStay(timeStamp: Long, location: LocationFix) {
        // Unlike navigateToArrival, the stay state is stamped with the transition time rather than
        // the location's own time.
        stateMachineContext.changeStateTo(
            timeStamp,
            stateProvider.createStayState(stateMachineContext, timeStamp, location)
        )
    }

    fun navigateToLastKnown(timeStamp: Long, lastKnownLocation: LocationFix) {
        stateMachineContext.changeStateTo(
            timeStamp,
            stateProvider.createLastKnownState(stateMachineContext, timeStamp, lastKnownLocation)
        )
    }

    fun navigateToParked(timeStamp: Long) {
        stateMachineContext.changeStateTo(timeStamp, stateProvider.createIdleState(stateMachineContext, timeStamp))
    }

    /**
     * Enters the state built by createSearchState, while navigateToParked enters the one from
     * createIdleState and navigateToSearch the one from createLastKnownStateWithLocation.
     */
    fun navigateToIdle(timeStamp: Long) {
        stateMachineContext.changeStateTo(timeStamp, stateProvider.createSearchState(stateMachineContext, timeStamp))
    }

    fun navigateToSearch(timeStamp: Long, lastKnownLocation: LocationFix) {
        stateMachineContext.changeStateTo(
            timeStamp,
            stateProvider.createLastKnownStateWithLocation(stateMachineContext, timeStamp, lastKnownLocation)
        )
    }
}
