/*
 * Groups detection controls around the package manager, the power saver and the alarm system.
 * setEnabled turns the service and its three receivers on or off together. isStopped asks
 * PowerSaverUtil whether tracking is stopped, and hasAlarm checks for a pending timer broadcast
 * without creating one. The class holds no state, and the component list is fixed in the
 * companion.
 */
package com.cyronia.mileiq.torrorio.util

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.cyronia.mileiq.torrorio.internal.DriveEventBroadcastReceiver
import com.cyronia.mileiq.torrorio.internal.GeofenceEventBroadcastReceiver
import com.cyronia.mileiq.torrorio.internal.IQAlarmReceiver
import com.cyronia.mileiq.torrorio.service.DriveService
import powersaver.PowerSaverUtil

/**
 * Switches the components of drive detection on and off and answers questions about its state.
 */
class TorroRioUtil {

    /**
     * Enables or disables the detection service and the receivers that feed it.
     */
    fun setEnabled(context: Context, enabled: Boolean) {
        val setting = if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        for (component in COMPONENTS) {
            // DONT_KILL_APP lets the running app survive changes to its own components. Every
            // component in the list gets the same setting, so they are never left half on.
            context.packageManager.setComponentEnabledSetting(
                ComponentName(context, component), setting, PackageManager.DONT_KILL_APP)
        }
    }

    fun isStopped(context: Context): Boolean = PowerSaverUtil.isTrackingStopped(context)

    /**
     * True when the detection timer of [receiverClass] is pending.
     */
    fun hasAlarm(context: Context, receiverClass: Class<*>): Boolean {
        // Same action and request code as IQAlarmReceiver's timer alarm.
        val intent = Intent(context, receiverClass).setAction("com.cyronia.mileiq.ACTION_TIMER_ALARM")
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating a PendingIntent, so
        // the call only looks. The class, action and request code must all match the alarm's, or a
        // pending alarm is missed.
        return PendingIntent.getBroadcast(context, 301, intent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE) != null
    }

    private companion object {
        val COMPONENTS = listOf(
            DriveService::class.java,
            DriveEventBroadcastReceiver::class.java,
            GeofenceEventBroadcastReceiver::class.java,
            IQAlarmReceiver::class.java
        )
    }
}
