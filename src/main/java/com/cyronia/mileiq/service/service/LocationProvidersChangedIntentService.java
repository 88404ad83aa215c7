/*
 * Forwards a location-provider intent as an ordered broadcast, with the original intent in
 * EXTRA_ORIGINAL_INTENT, and then calls completeWakefulIntent on it. When no receiver aborts the
 * broadcast, the final receiver sends command 11 to DriveStateService.
 */
package com.cyronia.mileiq.service.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.receivers.LocationProvidersChangedReceiver;

public class LocationProvidersChangedIntentService extends IntentService
{
  public LocationProvidersChangedIntentService()
  {
    super("LocationProvidersChangedIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    if (intent != null)
    {
      Intent broadcastIntent = new Intent("com.cyronia.mileiq.ACTION_LOCATION_BROADCAST_NOTIFICATION");
      broadcastIntent.putExtra("EXTRA_ORIGINAL_INTENT", intent);
      sendOrderedBroadcast(broadcastIntent, null, new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context context, Intent resultIntent)
        {
          AppLogger.info("Final location ordered broadcast receiver " + getAbortBroadcast());
          // Any earlier receiver can claim the event by aborting, so only an unclaimed broadcast
          // reaches DriveStateService.
          if (!getAbortBroadcast())
          {
            DriveStateService.sendCommand(context, 11);
          }
        }
      }, null, -1, null, null);

      // Runs as soon as the broadcast is sent, not after the final receiver, because
      // sendOrderedBroadcast does not wait.
      LocationProvidersChangedReceiver.completeWakefulIntent(intent);
    }
  }
}
