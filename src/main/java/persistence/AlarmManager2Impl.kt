/*
 * Forwards both calls to the receiver's static timer helpers with the stored context.
 */
package persistence

import android.content.Context
import com.cyronia.mileiq.torrorio.internal.IQAlarmReceiver

/**
 * Sets the timer through [IQAlarmReceiver]; a new schedule replaces the pending one.
 */
class AlarmManager2Impl(private val context: Context) : AlarmManager2 {

    /**
     * delayMs is passed on unchanged, and the receiver handles it.
     */
    override fun scheduleAlarm(delayMs: Long) {
        IQAlarmReceiver.scheduleTimerAlarm(context, delayMs)
    }

    override fun cancel() {
        IQAlarmReceiver.cancelTimerAlarm(context)
    }
}
