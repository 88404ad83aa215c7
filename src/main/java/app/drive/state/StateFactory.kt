/*
 * Builds each drive-detection state for a DriveStateController, pairing a freshly made config
 * object with the state that uses it. Every create method follows the same two steps. First it
 * constructs the config from the shared sensor, foreground, alarm and settings collaborators. Then
 * it constructs the state with the caller's time, the controller, that config, the settings
 * manager and a new StateNavigator. Because that navigator is handed this factory, any state that
 * navigates builds its successor through the same factory and collaborators, and StateNavigator
 * passes each result to the controller's changeStateTo.
 */
package app.drive.state

import persistence.AlarmManager2
import driving.arrival.ArrivalState
import driving.arrival.ArrivalStateFactory as ArrivalStateConfig
import drivestate2.DepartureState
import drivestate2.DriveStateConfig as DepartureStateConfig
import torrorio.events.LocationFix
import app.drive.state2.DriveStateConfig
import app.drive.state2.DrivingState
import drivestate.DwellState
import drivestate.DwellStateConfig
import app.service.ForegroundController
import idle.IdleState
import idle.IdleStateConfig
import app.drive.state3.FirstFixState as SearchState
import app.drive.state3.DriveStateConfig as SearchStateConfig
import drivestate3.TorroRioComponents
import torrorio.remote.DriveSettingsManager
import app.drivestate.DriveStateController
import app.trip.state.StayStateConfig
import app.trip.state.StayingState

/**
 * Holds only the collaborators shared by every config it builds and keeps no per-state data, so
 * one instance can serve many transitions.
 */
class StateFactory(
    private val sensorProvider: TorroRioComponents,
    private val foregroundManager: ForegroundController,
    private val alarmManager: AlarmManager2,
    private val driveSettingsManager: DriveSettingsManager
) {

    fun createArrivalState(
        stateMachineContext: DriveStateController,
        time: Long,
        arrivalLocation: LocationFix
    ): DriveState {
        // The arrival location goes into both the config and the state, so both work from the same
        // fix.
        val stateConfig = ArrivalStateConfig(
            sensorProvider, foregroundManager,
            alarmManager, driveSettingsManager, arrivalLocation
        )
        val predictionState = ArrivalState(
            time,
            stateMachineContext, stateConfig, driveSettingsManager, StateNavigator(stateMachineContext, this),
            arrivalLocation
        )
        return predictionState
    }

    fun createDriveState(
        stateMachineContext: DriveStateController,
        timeStamp: Long
    ): DriveState {
        // Unlike the arrival and stay builders, no location is passed here; the state gets only
        // the time stamp.
        val stateConfig = DriveStateConfig(
            sensorProvider, foregroundManager,
            alarmManager, driveSettingsManager
        )
        val drivingState = DrivingState(
            timeStamp,
            stateMachineContext, stateConfig, driveSettingsManager, StateNavigator(stateMachineContext, this)
        )
        return drivingState
    }

    fun createStayState(
        stateMachineContext: DriveStateController,
        time: Long,
        stayLocation: LocationFix
    ): DriveState {
        // As with arrival, the stay location is shared between the config and the state.
        val stateConfig = StayStateConfig(
            sensorProvider, foregroundManager,
            alarmManager, driveSettingsManager, stayLocation
        )
        val stayingState = StayingState(
            time,
            stateMachineContext, stateConfig, driveSettingsManager, StateNavigator(stateMachineContext, this),
            stayLocation
        )
        return stayingState
    }

    fun createLastKnownState(
        stateMachineContext: DriveStateController,
        time: Long, lastKnownLocation: LocationFix
    ): DriveState {
        // The last-known location is given to the state only; DwellStateConfig receives no
        // location.
        val stateConfig = DwellStateConfig(
            sensorProvider, foregroundManager,
            alarmManager, driveSettingsManager
        )
        val dwellState = DwellState(
            time,
            stateMachineContext, stateConfig, driveSettingsManager, StateNavigator(stateMachineContext, this),
            lastKnownLocation
        )
        return dwellState
    }

    fun createIdleState(stateMachineContext: DriveStateController, timeStamp: Long): DriveState {
        // IdleStateConfig is the only config here built without driveSettingsManager; the state
        // still receives it directly.
        val stateConfig = IdleStateConfig(sensorProvider, foregroundManager, alarmManager)
        val drivingState = IdleState(
            timeStamp,
            stateMachineContext, stateConfig, driveSettingsManager, StateNavigator(stateMachineContext, this)
        )
        return drivingState
    }

    fun createSearchState(stateMachineContext: DriveStateController, timeStamp: Long): DriveState {
        // SearchStateConfig and SearchState are local import aliases for the app.drive.state3
        // types DriveStateConfig and FirstFixState.
        val stateConfig = SearchStateConfig(
            sensorProvider, foregroundManager,
            alarmManager, driveSettingsManager
        )
        val drivingState = SearchState(
            timeStamp,
            stateMachineContext, stateConfig, driveSettingsManager, StateNavigator(stateMachineContext, this)
        )
        return drivingState
    }

    fun createLastKnownStateWithLocation(
        stateMachineContext: DriveStateController,
        timeStamp: Long, lastKnownLocation: LocationFix
    ): DriveState {
        // DepartureStateConfig is an import alias of drivestate2.DriveStateConfig, a different
        // type from the app.drive.state2 DriveStateConfig used by createDriveState; only the state
        // receives the location.
        val stateConfig = DepartureStateConfig(
            sensorProvider, foregroundManager,
            alarmManager, driveSettingsManager
        )
        val departureState = DepartureState(
            timeStamp,
            stateMachineContext, stateConfig, driveSettingsManager, StateNavigator(stateMachineContext, this),
            lastKnownLocation
        )
        return departureState
    }
}
