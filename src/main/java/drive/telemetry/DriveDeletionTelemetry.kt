/*
 * Writes a log line and sends analytics events for the start and the completion of a drive
 * deletion, both on the unclassified page. The completion event carries the reason's type.
 */
package drive.telemetry

import analytics.AvoEvents
import app.drivelist.delete.DeleteReason
import javax.inject.Inject
import logging.Logger

class DriveDeletionTelemetry @Inject constructor() {
    fun trackDeletionStarted(driveId: Int) {
        Logger.log("drive deletion started")
        AvoEvents.trackDriveDeletionStarted(AvoEvents.Platform.ANDROID, AvoEvents.PageType.UNCLASSIFIED, driveId)
    }

    fun trackDeletionCompleted(driveId: Int, deleteReason: DeleteReason) {
        Logger.log("drive deletion completed: reason - " + deleteReason.type)
        AvoEvents.trackDriveDeletionCompleted(AvoEvents.Platform.ANDROID, AvoEvents.PageType.UNCLASSIFIED, driveId, deleteReason.type)
    }
}
