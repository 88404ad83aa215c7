/*
 * Routes error events by numeric type. Types 32, 33 and 36 show a notification through the shared
 * facilities, type 34 logs the event's cause, and type 31 goes to the Play Services path. Any
 * other type is logged as a warning. The handler keeps no state; every branch works through the
 * facilities object, the app bus or static loggers.
 */
package drive.detection

import android.content.Context
import app.callback3.ErrorCallback
import app.callbacks.CompositeCallbacks
import app.event.ErrorReport
import app.event.Event
import app.event.ThrowableEvent
import app.prefs.BusEvents
import app.prefs.ServiceErrorLogger
import com.cyronia.mileiq.drivesync.events.GooglePlayServicesErrorEvent
import logging.Logger2

internal class DriveErrorHandler(
    private val optionalDriveFacilities: CompositeCallbacks,
    private val context: Context
) : ErrorCallback {

    private fun handleGooglePlayServicesError(error: ErrorReport) {
        // A positive code is posted on the bus and logged with that code; a zero or negative code
        // is reported with the error's message and exception instead.
        if (error.code > 0) {
            BusEvents.post(context, GooglePlayServicesErrorEvent(error.code))
            optionalDriveFacilities.logEvent(
                "Google Play Services",
                "Unavailable",
                null,
                error.code, 3600L,
                null)
        } else {
            ServiceErrorLogger.report(context, "Playservices", error.message, error.exception, 3600L)
        }
    }

    override fun handleError(error: Event) {
        when (error.type) {
            32 -> {
                optionalDriveFacilities.showNotification(context)
            }
            33 -> {
                optionalDriveFacilities.showNotification(context)
            }
            34 -> {
                // Type 34 events must be ThrowableEvent instances, or this cast throws
                // ClassCastException.
                val ex = error as ThrowableEvent
                Logger2.error(ex.cause, " Exception Event")
            }
            31 -> {
                handleGooglePlayServicesError(error as ErrorReport)
            }
            36 -> {
                optionalDriveFacilities.showNotification(context)
            }
            else -> {
                Logger2.warning("Unknown errorType : %d", error.type)
            }
        }
    }
}
