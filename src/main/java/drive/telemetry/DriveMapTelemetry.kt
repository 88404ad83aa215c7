package drive.telemetry

import analytics.AvoEvents
import javax.inject.Inject
import logging.Logger

/**
 * Logs and sends an analytics event when the drive map is enlarged on Android.
 */
class DriveMapTelemetry @Inject constructor() {
    fun trackMapEnlarged() {
        Logger.log("drive map enlarged")
        AvoEvents.trackDriveMapEnlarged(AvoEvents.Platform.ANDROID)
    }
}
