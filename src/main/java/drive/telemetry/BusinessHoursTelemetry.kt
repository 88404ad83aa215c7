/*
 * Writes a log line, then sends a business-hours-updated analytics event with the same
 * auto-classify mode and the Android platform on every call.
 */
package drive.telemetry

import analytics.AvoEvents
import javax.inject.Inject
import logging.Logger

class BusinessHoursTelemetry @Inject constructor() {
    fun trackBusinessHoursUpdate() {
        Logger.log("business hours update started telemetry sent")
        AvoEvents.trackBusinessHoursUpdated(
            AvoEvents.AutoClassifyMode.AUTOMINUSCLASSIFIED_POPMINUSUP,
            AvoEvents.Platform.ANDROID
        )
    }
}
