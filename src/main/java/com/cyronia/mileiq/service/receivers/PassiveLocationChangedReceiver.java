package com.cyronia.mileiq.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.cyronia.mileiq.service.deviceevent.DeviceEventFactory;
import com.cyronia.mileiq.service.service.DriveStateService;

/**
 * Forwards passive location fixes to DriveStateService as device events; intents without a
 * location are ignored.
 */
public class PassiveLocationChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Location location = null;
        if (intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
            location = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
        }
        if (location != null) {
            DriveStateService.sendDeviceEvent(context, DeviceEventFactory.fromLocation(location));
        }
    }
}
