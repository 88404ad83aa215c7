package drive.telemetry

import analytics.AvoEvents
import javax.inject.Inject
import logging.Logger

/**
 * Logs the edited detail's name and sends a drive-edited analytics event for the given drive on
 * Android.
 */
class DriveEditTelemetry @Inject constructor() {
    fun trackEdited(driveId: Int, driveDetail: AvoEvents.DriveDetail) {
        Logger.log("drive edited - " + driveDetail.name)
        AvoEvents.trackDriveEdited(AvoEvents.Platform.ANDROID, driveId, driveDetail)
    }
}
