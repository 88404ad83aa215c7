/*
 * Logs and sends analytics events for creating and editing named locations on the unclassified
 * page for Android.
 */
package drive.telemetry

import analytics.AvoEvents
import javax.inject.Inject
import logging.Logger

class DriveNamedLocationTelemetry @Inject constructor() {
    fun trackNamedLocationCreated() {
        Logger.log("drive named location created")
        AvoEvents.trackNamedLocationCreated(AvoEvents.PageType.UNCLASSIFIED, AvoEvents.Platform.ANDROID)
    }

    fun trackNamedLocationEdited(isRename: Boolean) {
        Logger.log("drive name location edited - $isRename")
        // An edit that is not a rename is reported as a new location. For example, false maps to
        // CREATE_NEW_LOCATION.
        val locationAction =
            if (isRename) AvoEvents.LocationAction.RENAME else AvoEvents.LocationAction.CREATE_NEW_LOCATION
        AvoEvents.trackNamedLocationEdited(
            AvoEvents.PageType.UNCLASSIFIED,
            AvoEvents.Platform.ANDROID,
            locationAction
        )
    }
}
