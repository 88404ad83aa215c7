/*
 * Reports a trip's permission result to the trip tracker as a transition from arrived to posted
 * when granted, or to aborted with a submission-failure reason when denied. Both paths read the
 * stored battery level, falling back to -1.0 when none is stored, and send the label Unknown with
 * a zero transition duration.
 */
package app.common

import android.content.Context
import analytics.AvoEvents
import analytics.TripTracker
import app.callback4.PermissionObserver
import app.prefs.PreferenceStore
import javax.inject.Inject

/**
 * Reports the arrival state of a trip to the drive state tracker, either as posted
 * or as aborted after a failed TransitData submission.
 */
class TripArrivalSubmitter @Inject constructor(
    private val driveStateChangeTracker: TripTracker,
    private val context: Context
) : PermissionObserver {

    override fun onPermissionGranted(tripId: String) {
        // The stored value is a double and is narrowed to Float for the tracker, so a missing
        // level arrives as -1.0f.
        val batteryLevel = PreferenceStore.getDouble(context, "PREF_BATTERY_LEVEL", -1.0).toFloat()
        val transitionDuration = 0.0f
        
        driveStateChangeTracker.trackTripState(
            context,
            tripId,
            AvoEvents.DetectionPreviousState.ARRIVED,
            AvoEvents.CurrentDriveState.POSTED,
            "Unknown",
            batteryLevel,
            transitionDuration
        )
    }

    override fun onPermissionDenied(tripId: String) {
        val batteryLevel = PreferenceStore.getDouble(context, "PREF_BATTERY_LEVEL", -1.0).toFloat()
        val transitionDuration = 0.0f
        
        // Same call as the granted path plus a trailing reason string.
        driveStateChangeTracker.trackTripState(
            context,
            tripId,
            AvoEvents.DetectionPreviousState.ARRIVED,
            AvoEvents.CurrentDriveState.ABORTED,
            "Unknown",
            batteryLevel,
            transitionDuration,
            "TransitData submission failed"
        )
    }
}
