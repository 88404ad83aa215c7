package app.service

import android.app.Service
import android.os.Build
import app.config.DriveDetectionConfig

/**
 * Tracks its own started flag so repeated start or stop calls post or remove the foreground
 * notification only once.
 */
internal class ForegroundController(
    private val service: Service,
    private val configuration: DriveDetectionConfig
) {
    private var started = false

    fun start() {
        if (started) {
            return
        }
        val foregroundNotification = configuration.foregroundNotification
        service.startForeground(
            foregroundNotification.id,
            foregroundNotification.notification
        )
        started = true
    }

    fun stop() {
        if (!started) {
            return
        }
        // Below API 24 the integer flag overload is unavailable, so the boolean form removes the
        // notification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            service.stopForeground(true)
        }
        started = false
    }
}
