/*
 * Wraps the location mode-change intent it is given in an app-specific ordered broadcast, so
 * receivers for that action can check it or abort it. A final receiver then sends the
 * CHECK_SETTINGS command to DriveStateService.
 */
package com.cyronia.mileiq.torrorio.location;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.CustomJobIntentService;

import com.cyronia.mileiq.torrorio.services.DriveStateService;
import com.cyronia.mileiq.torrorio.services.DriveStateServiceCommand;
import util.log.Logger;

public class LocationProvidersChangedJobIntentService extends CustomJobIntentService {

    private static final String LOCATION_BROADCAST_NOTIFICATION = "com.cyronia.mileiq.ACTION_LOCATION_BROADCAST_NOTIFICATION";
    private static final String EXTRA_ORIGINAL_INTENT = "EXTRA_ORIGINAL_INTENT";

    // Handles the queued work
    @Override
    protected void a(Intent intent) {
        Intent notification = new Intent(LOCATION_BROADCAST_NOTIFICATION);
        notification.putExtra(EXTRA_ORIGINAL_INTENT,intent);

        // The result receiver given to sendOrderedBroadcast runs last even if an earlier receiver
        // aborted. So the settings check is sent in every case, and the logged flag only records
        // whether an abort happened.
        sendOrderedBroadcast(notification, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug("LocationProvidersChangedOrderedReceiver: Final receiver %b",getAbortBroadcast());

                DriveStateService.sendCommandOfType(context, DriveStateServiceCommand.CommandType.CHECK_SETTINGS);
            }
        }, null,Activity.RESULT_OK,null,null);

        // Runs right after sending rather than inside the final receiver, because
        // sendOrderedBroadcast returns without waiting for delivery.
        com.cyronia.mileiq.torrorio.location.LocationProvidersChangedReceiver.completeWakefulIntent(intent);
    }
}
