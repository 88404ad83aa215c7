/*
 * Passes each received message intent to GcmIntentService under a wake lock. When the broadcast is
 * ordered, it also reports RESULT_OK as the result code for the receivers after it.
 */
package com.cyronia.mileiq.service.receivers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cyronia.mileiq.service.service.GcmIntentService;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    private void handleIntent(Context context, Intent intent) {
        GcmIntentService.startWakeful(context, intent);

        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
