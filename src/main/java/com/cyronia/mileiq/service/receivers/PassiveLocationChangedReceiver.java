/*
 * Reads the Location stored under LocationManager.KEY_LOCATION_CHANGED, converts it with
 * DeviceEventFactory.createLocation and wraps it in a DeviceEventWrapper. It then hands the
 * wrapper to the service from ServiceHolder through sendDeviceEvent.
 */
package com.cyronia.mileiq.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import app.service.ServiceHolder;

import torrorio.events.DeviceEventFactory;
import torrorio.events.DeviceEventWrapper;

/**
 * Forwards passive location fixes to the drive service as device events; intents without a
 * location are ignored.
 */
public class PassiveLocationChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Location location = null;
        if (intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
            // hasExtra returned true, so getExtras is non-null here.
            location = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);
        }
        if (location != null) {
            ServiceHolder.INSTANCE.getService().sendDeviceEvent(new DeviceEventWrapper(DeviceEventFactory.createLocation(location)));
        }
    }
}
