/*
 * Moves a service into and out of the foreground, using the notification from its config. The
 * started flag turns a repeated start or stop into a no-op.
 */
package app.service

import android.app.Service
import android.os.Build
import device.TorroRioConfig

class ForegroundController(
    private val service: Service,
    private val configuration: TorroRioConfig
) {
    private var started = false

    fun start() {
        if (started) {
            return
        }
        val foregroundNotification = configuration.fgNotification
        service.startForeground(
            foregroundNotification.getNotificationId(),
            foregroundNotification.createNotification()
        )
        started = true
    }

    fun stop() {
        if (!started) {
            return
        }
        // Both branches leave the foreground and remove the notification; the flag form needs API
        // 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            service.stopForeground(true)
        }
        started = false
    }
}
