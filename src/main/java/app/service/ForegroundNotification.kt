/*
 * Implementers pair the notification with the id it is posted and later updated under.
 */
package app.service

import android.app.Notification

/**
 * The notification the drive service shows while it runs in the foreground.
 */
interface ForegroundNotification {
    fun createNotification(): Notification
    fun getNotificationId(): Int
}
