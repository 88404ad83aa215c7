/*
 * Translates the two numeric detection states carried by each result into drive states and passes
 * the pair to the facilities' state-change callback.
 */
package drive.detection

import app.callback3.ResultCallback
import app.callbacks.CompositeCallbacks
import app.callbacks.DriveDetectionState as DriveState
import app.event.DriveNotes

internal class DriveStateHandler(
    private val driveFacilities: CompositeCallbacks
) : ResultCallback {

    private fun mapIqState(iqState: Int): DriveState {
        // Only these seven codes map; any other code throws, so onResult forwards nothing. For
        // example, previous 1 and current 7 become Idle then Driving.
        return when (iqState) {
            2 -> DriveState.Arrived
            1 -> DriveState.Idle
            3 -> DriveState.Parked
            7 -> DriveState.Driving
            4 -> DriveState.Paused
            0 -> DriveState.Starting
            9 -> DriveState.Unknown
            else -> throw IllegalArgumentException("Unknown state: $iqState")
        }
    }

    override fun onResult(event: DriveNotes) {
        val previousState = mapIqState(event.previousState)
        val currentState = mapIqState(event.currentState)
        driveFacilities.onStateChanged(previousState, currentState)
    }
}
