/*
 * When the location providers change, it retargets the received intent to
 * LocationProvidersChangedIntentService and starts that service under a wake lock. For an ordered
 * broadcast, it reports RESULT_OK to the receivers after it.
 */
package com.cyronia.mileiq.service.receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cyronia.mileiq.service.service.LocationProvidersChangedIntentService;

public class LocationProvidersChangedReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            startLocationService(context, intent);
        }
    }

    private void startLocationService(Context context, Intent intent) {

        // The received intent is reused, so its action and extras reach the service. setComponent
        // makes the intent explicit.
        intent.setComponent(new ComponentName(context.getPackageName(),
                LocationProvidersChangedIntentService.class.getName()));

        startWakefulService(context, intent);

        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
