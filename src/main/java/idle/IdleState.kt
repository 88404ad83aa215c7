/*
 * Drive state for paused tracking that ignores every context event except a track-resume, which
 * makes the navigator go to idle with the event's time.
 */
package idle

import app.drive.state.DriveState
import app.drive.state.StateListener
import app.drive.state.StateNavigator
import app.drivestate.DriveStateController
import torrorio.events.ContextChangeEvent
import torrorio.remote.DriveSettingsManager

/**
 * Tracking is paused: nothing is detected until tracking resumes, then the search starts over.
 */
class IdleState(
    stateId: Long,
    stateMachineContext: DriveStateController,
    stateConfig: StateListener,
    driveSettingsManager: DriveSettingsManager,
    stateNavigator: StateNavigator
) : DriveState(stateId, stateConfig, stateMachineContext, driveSettingsManager, stateNavigator) {

    /**
     * Constant, so every instance reports 4 as its type.
     */
    override val stateType: Int
        get() = 4

    override fun onEvent(contextEvent: ContextChangeEvent) {
        // Any event without isTrackResume set is dropped with no call to the navigator.
        if (contextEvent.isTrackResume) {
            navigator.navigateToIdle(contextEvent.time)
        }
    }
}
