package drive.telemetry

import analytics.AvoEvents
import javax.inject.Inject
import logging.Logger

/**
 * Logs and sends a vehicle-add-started event for the unclassified page, passing null as its last
 * argument.
 */
class DriveVehicleTelemetry @Inject constructor() {
    fun trackAddVehicleStarted() {
        Logger.log("drive add vehicle started")
        AvoEvents.trackVehicleAddStarted(AvoEvents.Platform.ANDROID, AvoEvents.PageType.UNCLASSIFIED, null)
    }
}
