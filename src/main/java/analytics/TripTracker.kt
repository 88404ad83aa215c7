/*
 * Logs a drive-state transition and sends it as an AvoEvents detection event, after checking a
 * remote flag on every call; nothing is kept between calls.
 */
package analytics

import android.content.Context
import app.report.LaunchDarklyManager
import logging.Logger2

/**
 * Reports drive detection state changes (see TripArrivalSubmitter) as analytics events, while the
 * remote flag for them is on (it is by default).
 */
class TripTracker internal constructor(private val launchDarklyManager: LaunchDarklyManager) {

    /**
     * Java gets an overload without reason, which passes null.
     */
    @JvmOverloads
    fun trackTripState(
        context: Context,
        tripId: String,
        previousState: AvoEvents.DetectionPreviousState,
        currentState: AvoEvents.CurrentDriveState,
        activity: String,
        batteryLevel: Float,
        transitionDuration: Float,
        reason: String? = null
    ) {
        // The flag is evaluated on each call with true as the fallback, so events still go out
        // when no flag value is known.
        if (!launchDarklyManager.getClient().boolVariation("android-drive-state-telemetry", true)) {
            return
        }
        Logger2.log("TripTracker %s: %s -> %s %s", tripId, previousState, currentState, reason ?: "")
        AvoEvents.trackDetectionStateChanged(tripId, previousState, currentState, activity, batteryLevel, transitionDuration, reason)
    }
}
