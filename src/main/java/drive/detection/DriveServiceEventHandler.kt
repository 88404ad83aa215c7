/*
 * Dispatches service signals by numeric type. Type 1 reports whether a session token exists and
 * creates a device id if missing, type 2 handles a tracking change, types 3 and 4 are only logged,
 * and type 5 dismisses the notification. Other types log a warning.
 */
package drive.detection

import android.content.Context
import app.callback3.ServiceEventCallback
import app.callbacks.CompositeCallbacks
import app.event.BooleanSignal
import app.event.Signal
import app.prefs.AppUtils
import app.prefs.BusEvents
import app.prefs.DeviceId
import com.cyronia.mileiq.drivesync.events.TrackingChangedEvent
import app.upload.UploadDatabase as DriveDatabase
import logging.Logger2

internal class DriveServiceEventHandler(
    private val optionalDriveFacilities: CompositeCallbacks,
    private val context: Context
) : ServiceEventCallback {

    private fun handleTrackingChanged(signal: BooleanSignal) {
        // Stored drive data is wiped only when tracking turns on, but the change event is posted
        // in both cases, after any wipe has finished.
        if (signal.enabled) {
            clearDriveData()
        }
        BusEvents.post(context, TrackingChangedEvent())
    }

    private fun updateDriveSettings() {
        val hasSessionToken = AppUtils.hasSessionToken(context)
        optionalDriveFacilities.sendReport(context, hasSessionToken)
        DeviceId.createIfMissing(context)
    }

    private fun clearDriveData() {
        // Records are cleared through the database object first; then the file with the database's
        // name is deleted from the app's storage.
        DriveDatabase(context).clearAll()
        context.deleteDatabase(DriveDatabase.getDatabaseName())
    }

    private fun handleStateSync() {
        updateDriveSettings()
    }

    override fun handleEvent(event: Signal) {

        when (event.type) {
            1 -> {
                handleStateSync()
            }
            2 -> {
                // Type 2 signals must be BooleanSignal instances, or this cast throws.
                val stateChanged = event as BooleanSignal
                handleTrackingChanged(stateChanged)
            }
            3 -> {
                Logger2.debug("Foreground Service Started")
            }
            4 -> {
                Logger2.debug("Foreground Service Stopped")
            }
            5 -> {
                optionalDriveFacilities.dismissNotification(context)
            }
            else -> {
                Logger2.warning("Unknown eventType : %d", event.type)
            }
        }
    }
}
