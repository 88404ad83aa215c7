/*
 * Logs and sends analytics events for the start and completion of joining drives and of ungrouping
 * them, each for the unclassified page on Android. The class holds no state, so nothing here pairs
 * a started event with its completed one.
 */
package drive.telemetry

import analytics.AvoEvents
import javax.inject.Inject
import logging.Logger

class DriveGroupingTelemetry @Inject constructor() {
    fun trackJoinStarted() {
        Logger.log("drive join started")
        AvoEvents.trackDriveJoinStarted(AvoEvents.PageType.UNCLASSIFIED, AvoEvents.Platform.ANDROID)
    }

    fun trackJoinCompleted() {
        Logger.log("drive join completed")
        AvoEvents.trackDriveJoinCompleted(AvoEvents.PageType.UNCLASSIFIED, AvoEvents.Platform.ANDROID)
    }

    fun trackUngroupStarted() {
        Logger.log("drive ungroup started")
        AvoEvents.trackDriveUngroupStarted(AvoEvents.PageType.UNCLASSIFIED, AvoEvents.Platform.ANDROID)
    }

    fun trackUngroupCompleted() {
        Logger.log("drive ungroup completed")
        AvoEvents.trackDriveUngroupCompleted(AvoEvents.PageType.UNCLASSIFIED, AvoEvents.Platform.ANDROID)
    }
}
