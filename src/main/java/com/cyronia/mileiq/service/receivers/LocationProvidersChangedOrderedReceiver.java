/*
 * Unwraps the original location-providers intent from an app-specific broadcast's
 * EXTRA_ORIGINAL_INTENT and passes it on by mode. An instance built with foreground=true aborts
 * the broadcast, so receivers later in the order get nothing. Other instances do nothing. The
 * handlers are public and non-final, so a subclass can override them.
 */
package com.cyronia.mileiq.service.receivers;

import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.cyronia.mileiq.service.facility.AppLogger;

public class LocationProvidersChangedOrderedReceiver extends WakefulBroadcastReceiver {

    // If true then we are the foreground receiver in ordered broadcast
    private boolean foreground;

    public LocationProvidersChangedOrderedReceiver() {
    }

    /**
     * Passing false leaves foreground at its default of false. This matches the no-argument
     * constructor, which is the form the system can instantiate.
     */
    public LocationProvidersChangedOrderedReceiver(boolean foreground) {
        if (foreground) {
            this.foreground = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.cyronia.mileiq.ACTION_LOCATION_BROADCAST_NOTIFICATION".equals(action)) {

            AppLogger.debug("LocationProvidersChangedOrderedReceiver " + action + " " + getAbortBroadcast() +
                    " fg=" + String.valueOf(foreground));

            final Intent originalIntent = intent.getParcelableExtra(
                    "EXTRA_ORIGINAL_INTENT");
            // If an earlier receiver already aborted the broadcast, no handler runs.
            if (originalIntent == null || getAbortBroadcast()) {
                return;
            }

            if (this.foreground) {
                // We are the foreground receiver here
                handleForeground(context, originalIntent);
            } else {
                handleBackground(context, originalIntent);
            }
            AppLogger.debug("LocationProvidersChangedOrderedReceiver aborted=" + getAbortBroadcast());
        }
    }

    /**
     * Custom handling in foreground
     * Call abortBroadcast to prevent further processing of the ordered messages
     */
    public void handleForeground(Context context, Intent originalIntent) {
        abortBroadcast();
    }

    /**
     * The background instance deliberately takes no action here.
     */
    public void handleBackground(Context context, Intent originalIntent) {
    }
}
