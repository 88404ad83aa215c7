/*
 * Handles the app's location notification broadcast by unwrapping the original mode-change intent
 * it carries. It then either aborts the ordered broadcast or passes the intent to
 * handleOriginalIntent. The choice is fixed when the receiver is built. An instance built with
 * true stops lower-priority receivers. The default instance calls handleOriginalIntent, which is
 * public and can be overridden.
 */
package com.cyronia.mileiq.torrorio.location;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import logging.Logger2; // was util.log.Logger

public class LocationProvidersChangedOrderedReceiver extends WakefulBroadcastReceiver {

    /**
     * False unless the constructor is given true; only onReceive reads it.
     */
    private boolean shouldAbort;
    private static final String LOCATION_BROADCAST_NOTIFICATION = "com.cyronia.mileiq.ACTION_LOCATION_BROADCAST_NOTIFICATION";
    private static final String EXTRA_ORIGINAL_INTENT = "EXTRA_ORIGINAL_INTENT";

    public LocationProvidersChangedOrderedReceiver()
    {

    }

    public LocationProvidersChangedOrderedReceiver(boolean abort)
    {
        if (abort)
            shouldAbort = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        String action =intent.getAction();

        if (LOCATION_BROADCAST_NOTIFICATION.equals(action)) {

            Logger2.debug("LocationProvidersChangedOrderedReceiver %s %b %b",action,getAbortBroadcast(), shouldAbort);

            Intent originalIntent = intent.getParcelableExtra(EXTRA_ORIGINAL_INTENT);

            if (originalIntent == null)
                return;

            // If a higher-priority receiver has already aborted, this one neither aborts again nor
            // handles the intent.
            if (getAbortBroadcast()) {
                return;
            }

            if (shouldAbort)
                abortOriginalIntent(context, originalIntent);
            else
                handleOriginalIntent(context, originalIntent);

            Logger2.debug("LocationProvidersChangedOrderedReceiver aborted=%b",getAbortBroadcast());
        }
    }

    public void abortOriginalIntent(Context context, Intent originalIntent)
    {
        abortBroadcast();
    }

    public void handleOriginalIntent(Context context, Intent originalIntent)
    {
    }
}
