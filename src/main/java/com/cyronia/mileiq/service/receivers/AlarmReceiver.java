/*
 * Schedules and cancels wake-up alarms that broadcast back to this receiver, and dispatches each
 * fired action: a request to refresh the unclassified drive count, a timer-alarm command to the
 * drive service, or resumption of detection through AutoResumeAlarmReceiver. Each schedule method
 * builds an explicit intent with its own action and request code 0, and the matching clear method
 * rebuilds that same intent so AlarmManager can match the PendingIntent and cancel it. All
 * scheduling goes through scheduleAlarm, which uses wall-clock time and wakes the device.
 */
package com.cyronia.mileiq.service.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.service.UnclassifiedDriveCountService;
import com.cyronia.mileiq.torrorio.service.DriveServiceCommand;

import app.service.ServiceHolder;

public class AlarmReceiver extends BroadcastReceiver {

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        AppLogger.verbose("AlarmReceiver " + intent.getAction());
        // Actions other than the three below are logged and otherwise ignored.
        if ("com.cyronia.mileiq.service.ACTION_GET_COUNT".equals(action)) {
            UnclassifiedDriveCountService.requestCount(context);
        }
        else if ("com.cyronia.mileiq.service.ACTION_CHECK_LOCATION_ALARM".equals(action)) {
            // The detection engine's location timeout is its timer alarm.
            ServiceHolder.INSTANCE.getService().sendCommand(DriveServiceCommand.CommandType.TIMER_ALARM);
        }
        else if ("com.cyronia.mileiq.service.ACTION_AUTORESUME_DETECTION".equals(action)) {
            AutoResumeAlarmReceiver.resume(context);
        }
    }

    public static void scheduleAlarm(Context context, long delay, long windowLength, PendingIntent pi) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // From KitKat, setWindow lets the system deliver anywhere from now+delay to
        // now+delay+windowLength. Older releases fall back to a plain set at now+delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, windowLength, pi);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pi);
        }
    }

    public static void scheduleCheckLocationAlarm(Context context) {
        AppLogger.debug("setCheckLocationAlarm");
        // The check-location and auto-resume intents differ only in action, so their
        // PendingIntents stay distinct even though both use request code 0. Scheduling again with
        // the same action replaces the pending alarm.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.cyronia.mileiq.service.ACTION_CHECK_LOCATION_ALARM");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                intent, 0);

        // One hour, used both as delay and as window, so the alarm fires between one and two hours
        // from now.
        long delay = 3600000;
        AlarmReceiver.scheduleAlarm(context, delay, delay, pi);
    }

    public static void clearCheckLocationAlarm(Context context) {
        AppLogger.log("clearCheckLocationAlarm");
        // This must match the intent built in scheduleCheckLocationAlarm: same component, action
        // and request code. Otherwise cancel finds no alarm.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.cyronia.mileiq.service.ACTION_CHECK_LOCATION_ALARM");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
            intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }

    public static void scheduleAutoResumeDetectionAlarm(Context context, long delay) {
        AppLogger.log("setAutoResumeDetectionAlarm " + delay);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.cyronia.mileiq.service.ACTION_AUTORESUME_DETECTION");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                intent, 0);

        long windowLength = 3600000; // 1 hour
        // Example: a delay of 1800000 fires the alarm between 30 and 90 minutes from now.
        AlarmReceiver.scheduleAlarm(context, delay, windowLength, pi);
    }

    public static void clearAutoResumeDetectionAlarm(Context context) {
        AppLogger.log("clearAutoResumeDetectionAlarm");
        // This rebuilds the intent from scheduleAutoResumeDetectionAlarm so the cancel matches it.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.cyronia.mileiq.service.ACTION_AUTORESUME_DETECTION");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);
    }
}
