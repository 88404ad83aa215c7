package app.telemetry

import analytics.AvoEvents
import javax.inject.Inject

/**
 * Used to send telemetry related to feature toggles
 */
class FeatureToggleTelemetry @Inject constructor() {
    /**
     * Used to track automatic report submission - feature toggle
     * @param setEnabled if the feature is being enabled or disabled
     */
    fun setFeatureEnabled(setEnabled: Boolean) {
        // Enabling and disabling are sent as two separate events, not one event with a flag.
        if (setEnabled) {
            AvoEvents.trackAutomaticReportSubmissionEnabled(AvoEvents.Platform.ANDROID)
        } else {
            AvoEvents.trackAutomaticReportSubmissionDisabled(AvoEvents.Platform.ANDROID)
        }
    }
}
