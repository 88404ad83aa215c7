/*
 * Relays an intent to the app's own receivers as an ordered broadcast that carries the original
 * intent as the EXTRA_ORIGINAL_INTENT extra. startWakeful points the intent at this service and
 * starts it with a wake lock. onHandleIntent sends the broadcast and then calls
 * completeWakefulIntent on that same intent.
 */
package com.cyronia.mileiq.service.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.receivers.GcmBroadcastReceiver;

public class GcmIntentService extends IntentService
{
  public GcmIntentService()
  {
    super("GcmIntentService");
  }

  public static void startWakeful(Context context, Intent intent)
  {
    intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName()));
    WakefulBroadcastReceiver.startWakefulService(context, intent);
  }

  @Override
  protected void onHandleIntent(final Intent intent)
  {
    if (intent != null)
    {
      AppLogger.info("GcmIntentService.onHandleIntent");

      Intent broadcastIntent = new Intent("com.cyronia.mileiq.ACTION_GCM_BROADCAST_NOTIFICATION");
      // Restricts delivery to receivers inside this app's package.
      broadcastIntent.setPackage(getPackageName());
      broadcastIntent.putExtra("EXTRA_ORIGINAL_INTENT", intent);
      // The call returns without waiting for receivers. The final receiver runs after every other
      // receiver and only logs whether one of them aborted.
      sendOrderedBroadcast(broadcastIntent, null, new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context context, Intent resultIntent)
        {
          AppLogger.info("Final GCM ordered broadcast receiver " + getAbortBroadcast());
        }
      }, null, -1, null, null);

      GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
  }
}
