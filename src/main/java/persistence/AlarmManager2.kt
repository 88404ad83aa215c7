/*
 * Timer contract: schedule after a delay in milliseconds, or cancel.
 */
package persistence

/**
 * The one timer of the drive state machine; when it fires the current state gets a timer alarm.
 */
interface AlarmManager2 {
    fun scheduleAlarm(delayMs: Long)
    fun cancel()
}
