/*
 * Supplies the foreground service's notification and its id by delegating both to the shared
 * facilities, each time passing the application context rather than the constructor's context.
 */
package drive.detection

import android.app.Notification
import android.content.Context
import app.callbacks.CompositeCallbacks
import app.service.ForegroundNotification

internal class DriveNotificationProvider(
    private val optionalDriveFacilities: CompositeCallbacks,
    private val context: Context
) : ForegroundNotification {

    override fun createNotification(): Notification {
        return optionalDriveFacilities.buildNotification(context.applicationContext)
    }

    override fun getNotificationId(): Int {
        return optionalDriveFacilities.getNotificationId(context.applicationContext)
    }
}
