/*
 * Reacts only to LocationManager.MODE_CHANGED_ACTION. It forwards that same intent to
 * LocationProvidersChangedJobIntentService while holding a wake lock; other actions are only
 * logged.
 */
package com.cyronia.mileiq.torrorio.location;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import util.log.Logger;

/**
 * Notification receiver for location mode changes
 */
public class LocationProvidersChangedReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();

        Logger.verbose("LocationProvidersChangedReceiver %s", intent.getAction());

        if (LocationManager.MODE_CHANGED_ACTION.equals(action)) {
            startJobService(context,intent);
        }
    }

    private void startJobService(Context context, Intent intent)
    {
        // setComponent changes the received intent and returns it, so the service gets an explicit
        // intent for this package. The service releases the wake lock later.
        startWakefulService(context,intent.setComponent(new ComponentName(context.getPackageName(),
                                                                          LocationProvidersChangedJobIntentService.class.getName())));

        // The result code is set only for ordered deliveries, since plain broadcasts carry no
        // result.
        if (isOrderedBroadcast())
            setResultCode(Activity.RESULT_OK);
    }
}
