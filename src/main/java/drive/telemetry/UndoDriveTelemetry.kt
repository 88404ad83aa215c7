/*
 * Records undo actions for drive classification, deletion and joining. Each method writes an info
 * log line, then sends an action-undone analytics event. The three events differ only in the drive
 * action. All three share the user's subscription type, the Android platform and the unclassified
 * page type.
 */
package drive.telemetry

import analytics.AvoEvents
import app.analytics2.UserManager
import javax.inject.Inject
import logging.Logger2

class UndoDriveTelemetry @Inject constructor() {

    fun undoDriveClassification() {
        Logger2.info("undo drive classification")
        AvoEvents.trackActionUndone(
            AvoEvents.DriveAction.CLASSIFY_DRIVE,
            UserManager.getInstance().subscriptionType.toInt(),
            AvoEvents.Platform.ANDROID,
            AvoEvents.PageType.UNCLASSIFIED
        )
    }

    fun undoDriveDeletion() {
        Logger2.info("undo drive deletion")
        AvoEvents.trackActionUndone(
            AvoEvents.DriveAction.DELETE_DRIVE,
            UserManager.getInstance().subscriptionType.toInt(),
            AvoEvents.Platform.ANDROID,
            AvoEvents.PageType.UNCLASSIFIED
        )
    }

    fun undoDriveJoining() {
        Logger2.info("undo drive joining")
        AvoEvents.trackActionUndone(
            AvoEvents.DriveAction.JOIN_DRIVE,
            UserManager.getInstance().subscriptionType.toInt(),
            AvoEvents.Platform.ANDROID,
            AvoEvents.PageType.UNCLASSIFIED
        )
    }
}
