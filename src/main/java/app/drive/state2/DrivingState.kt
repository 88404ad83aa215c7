package app.drive.state2

import torrorio.remote.DriveSettingsManager
import app.drive.state.DriveState
import app.drive.state.StateListener
import app.drive.state.StateNavigator
import app.drivestate.DriveStateController
import torrorio.events.ContextChangeEvent
import torrorio.events.LocationFix

/**
 * Состояние поездки: переходит в другие состояния по событиям контекста
 * и обновлениям местоположения.
 */
class DrivingState(
    stateId: Long,
    stateMachineContext: DriveStateController,
    stateConfig: StateListener,
    driveSettingsManager: DriveSettingsManager,
    
    stateNavigator: StateNavigator
) : DriveState(stateId, stateConfig, stateMachineContext, driveSettingsManager, stateNavigator) {

    /**
     * Numeric type code for this state; it has to stay distinct from the codes returned by the
     * other states.
     */
    override val stateType: Int
        get() = 7

    /**
     * Обрабатывает изменение контекста.
     * 
     * @param event Событие изменения контекста
     */

    override fun onEvent(event: ContextChangeEvent) {
        val now = event.getTime()
        

        // A track pause takes priority: once it has matched, the boot and airplane-mode checks are
        // skipped.
        if (event.isTrackPause()) {
            navigator.navigateToParked(now)

        } else if (event.isBoot() || event.isAirplaneModeOff()) {

            // A boot or airplane mode being switched off both end the drive and return to idle at
            // the event's time.
            navigator.navigateToIdle(now)
        }
    }

    /**
     * Обрабатывает обновление местоположения.
     * 
     * @param loc Данные о местоположении
     */

    override fun onLocationUpdate(loc: LocationFix) {

        // Every location fix moves the state to idle, stamped with the fix's time rather than the
        // current time.
        navigator.navigateToIdle(loc.time)
    }
}
