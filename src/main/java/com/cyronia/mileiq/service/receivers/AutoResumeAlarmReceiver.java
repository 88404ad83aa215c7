/*
 * Keeps a single auto-resume alarm whose time lives in preferences. scheduleAlarm stores the time
 * and sets the alarm, cancelAlarm zeroes the time and drops the alarm, and reschedule rebuilds
 * from the stored time after a reboot. A firing alarm and a time already passed both lead to
 * resume, which zeroes the stored time before switching detection back on. After that, neither the
 * store nor the alarm holds anything pending.
 */
package com.cyronia.mileiq.service.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyronia.mileiq.drivesync.events.TrackingChangedEvent;

import app.analytics2.UserManager;
import app.prefs.PreferenceStore;
import app.trip.prefs.DriveSyncManager;
import app.util.NotificationHelper;
import logging.Logger2;

/**
 * Resumes paused drive detection at the time the user picked. The time is kept in
 * PREF_AUTO_RESUME_DETECTION_TIME (0: none) so the settings screen can show it and a reboot can set
 * the alarm again; when the alarm fires, detection is switched back on and the user is told.
 */
public class AutoResumeAlarmReceiver extends BroadcastReceiver {
    private static final String PREF_AUTO_RESUME_DETECTION_TIME = "PREF_AUTO_RESUME_DETECTION_TIME";

    public static void scheduleAlarm(Context context, long resumeTimeMillis) {
        Logger2.info("AutoResumeAlarmReceiver.scheduleAlarm %d", resumeTimeMillis);
        // The time is written before the alarm is set, so reschedule can still find it if the
        // process ends right afterwards.
        PreferenceStore.putLong(context, PREF_AUTO_RESUME_DETECTION_TIME, resumeTimeMillis);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without the exact-alarm permission (not granted by default from Android 14) the alarm is
        // inexact; an exact one would be refused.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device, and the
            // AllowWhileIdle variants let the alarm fire while the device is idle.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, resumeTimeMillis, pendingIntent(context));
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, resumeTimeMillis, pendingIntent(context));
        }
    }

    public static void cancelAlarm(Context context) {
        Logger2.info("AutoResumeAlarmReceiver.cancelAlarm");
        PreferenceStore.putLong(context, PREF_AUTO_RESUME_DETECTION_TIME, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling works because pendingIntent builds an equal PendingIntent each time: the same
        // receiver, request code 0 and no extras.
        alarmManager.cancel(pendingIntent(context));
    }

    /**
     * After a reboot alarms are gone: a time still ahead is set again, one passed while the device
     * was off resumes detection now.
     */
    public static void reschedule(Context context) {
        long resumeTimeMillis = PreferenceStore.getLong(context, PREF_AUTO_RESUME_DETECTION_TIME, 0);
        // 0 means nothing is pending, since cancelAlarm and resume both write it, and a negative
        // value is handled the same way.
        if (resumeTimeMillis <= 0) {
            return;
        }
        if (resumeTimeMillis > System.currentTimeMillis()) {
            scheduleAlarm(context, resumeTimeMillis);
        } else {
            resume(context);
        }
    }

    private static PendingIntent pendingIntent(Context context) {
        Intent intent = new Intent(context, AutoResumeAlarmReceiver.class);
        // A fixed request code and intent make every call return the same PendingIntent, so a new
        // schedule replaces the earlier alarm instead of adding one. FLAG_IMMUTABLE is required
        // for apps targeting Android 12 and later.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    static void resume(Context context) {
        PreferenceStore.putLong(context, PREF_AUTO_RESUME_DETECTION_TIME, 0);
        // The event is posted only when setSyncEnabled reports a change. The notification is
        // always posted and states whether tracking is actually on.
        boolean changed = DriveSyncManager.getInstance().setSyncEnabled(context, true);
        boolean tracking = DriveSyncManager.getInstance().isTracking(context);
        Logger2.info("AutoResumeAlarmReceiver.resume tracking=%b", tracking);
        if (changed) {
            UserManager.getEventBus().post(new TrackingChangedEvent());
        }
        NotificationHelper.postAutoResumeNotification(context, tracking);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A time cleared since the alarm was set (sign-out forgets it) leaves detection as it is.
        if (PreferenceStore.getLong(context, PREF_AUTO_RESUME_DETECTION_TIME, 0) > 0) {
            resume(context);
        }
    }
}
