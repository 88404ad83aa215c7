/*
 * Sets and cancels a one-shot AlarmManager alarm that broadcasts back to this receiver. When the
 * timer action arrives, it sends a TIMER_ALARM command to the drive service. Scheduling and
 * cancelling both rebuild the PendingIntent from the same class, action and request code, so
 * cancelTimerAlarm matches the alarm that scheduleTimerAlarm set. Scheduling again with the same
 * action replaces the pending alarm rather than adding a second one.
 */
package com.cyronia.mileiq.torrorio.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyronia.mileiq.torrorio.service.DriveCommandSink;
import com.cyronia.mileiq.torrorio.service.DriveServiceCommand;

import app.service.ServiceHolder;

import logging.Logger2;

public class IQAlarmReceiver  extends BroadcastReceiver
{
    /**
     * A fixed request code, combined with the target class and action, identifies the
     * PendingIntent, so every schedule and cancel refers to the same alarm.
     */
    private final static int RECEIVER_REQUEST_CODE = 301;
    /**
     * Captured at construction. onReceive falls back to a fresh ServiceHolder lookup if it is
     * null.
     */
    private final DriveCommandSink eventHandler;

    public IQAlarmReceiver() {
        this.eventHandler = ServiceHolder.INSTANCE.getService();
    }

    private static void cancelAlarm(Context context, String action)
    {
        Logger2.d("cancelAlarm %s", action);

        PendingIntent sender = createAlarmIntent(context, action);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    private static PendingIntent createAlarmIntent(Context context, String action) {
        Intent intent = new Intent(context, IQAlarmReceiver.class);
        intent.setAction(action);
        // API 31+: FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT, otherwise FLAG_UPDATE_CURRENT
        return PendingIntent.getBroadcast(context, RECEIVER_REQUEST_CODE, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 201326592 : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The delay is relative to now. This method always passes a zero window, so setAlarm takes the
     * plain set path.
     */
    public static void scheduleAlarm(Context context, long triggerInTimeMs, String action) {
        PendingIntent sender = createAlarmIntent(context, action);
        setAlarm(context, triggerInTimeMs, 0L, sender);
    }

    /**
     * The trigger time is the current wall-clock time plus the delay. For example, a delay of
     * 60000 ms schedules the alarm one minute after the call. A window of zero or less uses set,
     * and a positive window uses setWindow with that window length.
     */
    private static void setAlarm(Context context, long triggerAtMillsSinceNow, long windowDurationMs, PendingIntent sender) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (windowDurationMs <= 0L) {
            alarmManager.set(0, System.currentTimeMillis() + triggerAtMillsSinceNow, sender);
        } else {
            alarmManager.setWindow(0, System.currentTimeMillis() + triggerAtMillsSinceNow, windowDurationMs, sender);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null intent is ignored, and actions other than the timer action are dropped.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger2.d("AlarmReceiver %s", intent.getAction());

        if ("com.cyronia.mileiq.ACTION_TIMER_ALARM".equals(action)) {
            // Prefers the sink captured at construction and otherwise looks it up again now. If
            // neither is available, the alarm is logged and dropped without sending any command.
            DriveCommandSink sink = this.eventHandler != null ? this.eventHandler : ServiceHolder.INSTANCE.getService();
            if (sink == null) {
                Logger2.d("AlarmReceiver no service for %s", action);
                return;
            }
            sink.sendCommand(DriveServiceCommand.CommandType.TIMER_ALARM);
        }
    }

    public static void cancelTimerAlarm(Context context) {
        cancelAlarm(context, "com.cyronia.mileiq.ACTION_TIMER_ALARM");
    }

    public static void scheduleTimerAlarm(Context context, long triggerInTimeMs) {
        scheduleAlarm(context, triggerInTimeMs, "com.cyronia.mileiq.ACTION_TIMER_ALARM");
    }
}
