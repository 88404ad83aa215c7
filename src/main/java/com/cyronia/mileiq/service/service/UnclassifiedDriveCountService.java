/*
 * Fetches month statistics and posts a notification with the unclassified drive count. A fetch is
 * triggered either by the repeating alarm that scheduleAlarm sets or by requestCount. Each start
 * with ACTION_GET_COUNT runs fetchCount, which sets a shared fetching flag so that overlapping
 * starts do not issue a second request. The task continuation clears the flag and stops the
 * service. A notification is posted only when its message differs from the last one saved in
 * preferences, so repeated fetches with unchanged text stay quiet.
 */
package com.cyronia.mileiq.service.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import bolts.Task; // was b.m

import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.MonthStats;
import com.cyronia.mileiq.service.facility.AppLogger;
import app.util.NotificationHelper; // was com.cyronia.mileiq.service.facility.DriveNotifications
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.receivers.AlarmReceiver;

import java.util.ArrayList;

public class UnclassifiedDriveCountService extends Service
{
  /**
   * Read and written only through the synchronized accessors, because the continuation that clears
   * it may run on a different thread from onStartCommand.
   */
  private boolean fetching;

  private synchronized boolean isFetching()
  {
    return fetching;
  }

  private synchronized void setFetching(boolean fetching)
  {
    this.fetching = fetching;
  }

  public static void scheduleAlarm(Context context)
  {
    ManagerRegistry.getInstance();
    if (ManagerRegistry.isNotificationEnabled(context)) {
      // 15 minutes is 900000 ms. The alarm delivers ACTION_GET_COUNT to AlarmReceiver rather than
      // starting this service directly.
      long interval = 15 * 60 * 1000;
      AppLogger.info("UnclassifiedDriveCountService.setServiceAlarm " + interval);
      Intent intent = new Intent(context, AlarmReceiver.class);
      intent.setAction("com.cyronia.mileiq.service.ACTION_GET_COUNT");
      AlarmReceiver.scheduleAlarm(context, interval, 10 * 60 * 1000, PendingIntent.getBroadcast(context, 0, intent, 0));
    }
  }

  public static void requestCount(Context context)
  {
    if (!ManagerRegistry.isLoggedIn(context)) {
      AppLogger.info("UnclassifiedDriveCountService.startService not logged in");
      return;
    }

    ManagerRegistry.getInstance();
    if (ManagerRegistry.isNotificationEnabled(context)) {
      Intent intent = new Intent(context, UnclassifiedDriveCountService.class);
      intent.setAction("com.cyronia.mileiq.service.ACTION_GET_COUNT");
      context.startService(intent);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    String action = intent == null ? "?" : intent.getAction();
    if ("com.cyronia.mileiq.service.ACTION_GET_COUNT".equals(action))
    {
      fetchCount();
    }

    // The system does not restart the service if it is killed. The next alarm or requestCount call
    // starts it again.
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  private void fetchCount() {
    if (!isFetching()) {
      setFetching(true);
      final String previousMessage = PreferenceStore.getString(this, "PREF_PREVIOUS_UNCLASSIFIED_DRIVE_NOTIFICATION_MESSAGE", null);
      ApiClient.getMonthStats(this, true).continueWith(new bolts.Continuation<ArrayList<MonthStats>, Void>() {
        @Override
        public Void then(Task<ArrayList<MonthStats>> task) {
          boolean success = !task.isFaulted() && !task.isCancelled();
          if (success) {
            final ArrayList<MonthStats> results = task.getResult();
            // Only the first MonthStats entry is used. A failed, cancelled, null or empty result
            // posts nothing.
            if (results != null && results.size() > 0) {
              MonthStats stats = results.get(0);
              final int count = stats.unclassifiedDrives;
              final boolean hasFreeTripsRemaining = !stats.exceedsFreeDrivesForMonth(Account.getFreeElviLin());
              final String message = NotificationHelper.getUnclassifiedDrivesMessage(UnclassifiedDriveCountService.this, count, hasFreeTripsRemaining);
              AppLogger.info("UnclassifiedDriveCountService count=" + count + " hasFreeDrivesRemaining=" + hasFreeTripsRemaining);

              ManagerRegistry.getInstance();
              // Example: if the saved message equals the one just built, say because the count is
              // still 3, nothing is posted. Once the text changes, the new message is posted and
              // saved. The enabled check is repeated here because the setting can change while the
              // request runs.
              success = (previousMessage == null || !previousMessage.equals(message)) && (ManagerRegistry.isNotificationEnabled(UnclassifiedDriveCountService.this)) ;

              if (success) {
                NotificationHelper.postUnclassifiedDrivesNotification(UnclassifiedDriveCountService.this, count, message);

                PreferenceStore.putString(UnclassifiedDriveCountService.this, "PREF_PREVIOUS_UNCLASSIFIED_DRIVE_NOTIFICATION_MESSAGE", message, false);
              }
            }
          }

          // Cleared before stopSelf on every path, including failures, so that a later start can
          // fetch again.
          setFetching(false);
          stopSelf(); // Each time the requestCount() method is called, we start a new service

          return null;
        }
      });
    }
  }
}
