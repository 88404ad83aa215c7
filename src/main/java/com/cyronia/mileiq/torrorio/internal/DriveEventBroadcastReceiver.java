/*
 * Receives Google Play services location broadcasts: activity transitions, batched location fixes
 * and activity recognition results. It turns each item into a DeviceEventWrapper through
 * DeviceEventFactory and forwards it to the DriveCommandSink. handleIntent tests the result types
 * in a fixed order and handles only the first one present. Intents of any other kind just have
 * their extras logged. onReceive catches exceptions so a bad broadcast is logged rather than
 * thrown.
 */
package com.cyronia.mileiq.torrorio.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.LocationResult;
import com.cyronia.mileiq.torrorio.service.DriveCommandSink;

import java.util.ArrayList;

import app.service.ServiceHolder;

import torrorio.events.DeviceEventFactory;
import torrorio.events.DeviceEventWrapper;

import logging.Logger2;

public class DriveEventBroadcastReceiver extends BroadcastReceiver {
    /**
     * Looked up once from ServiceHolder when the receiver is constructed. It is not refreshed for
     * each broadcast.
     */
    private final DriveCommandSink eventHandler;

    public DriveEventBroadcastReceiver() {
        this.eventHandler = ServiceHolder.INSTANCE.getService();
    }

    /**
     * Null events are skipped, not forwarded.
     */
    protected void dispatchEvent(DeviceEventWrapper event) {
        if (event != null) {
            this.eventHandler.sendDeviceEvent(event);
        }
    }

    /**
     * Forwards the batch in list order, skipping null entries.
     */
    protected void dispatchEvents(ArrayList<DeviceEventWrapper> events) {
        for (DeviceEventWrapper event : events) {
            if (event != null) {
                this.eventHandler.sendDeviceEvent(event);
            }
        }
    }

    void handleIntent(Intent intent) {
        // Each transition event is forwarded on its own, as soon as it is converted.
        if (ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
            for (ActivityTransitionEvent transitionEvent : result.getTransitionEvents()) {
                Logger2.log("DriveEventBroadcastReceiver ActivityTransitionEvent:%s", transitionEvent.toString());
                dispatchEvent(new DeviceEventWrapper(DeviceEventFactory.createTransition(transitionEvent)));
            }
        } else if (LocationResult.hasResult(intent)) {
            // The whole batch is converted before any of it is sent. If extraction or a conversion
            // throws, the Throwable is caught and logged, and none of that batch reaches the sink.
            try {
                LocationResult result1 = LocationResult.extractResult(intent);
                if (result1 != null) {
                    ArrayList<DeviceEventWrapper> deveventList = new ArrayList<>();
                    Logger2.d("DriveEventBroadcastReceiver LocationResult, number of locations=%d", Integer.valueOf(result1.getLocations().size()));
                    for (Location loc : result1.getLocations()) {
                        Logger2.d("loc=%s", loc.toString());
                        deveventList.add(new DeviceEventWrapper(DeviceEventFactory.createLocation(loc)));
                    }
                    dispatchEvents(deveventList);
                }
            } catch (Throwable ex) {
                Logger2.w(ex, "LocationResult could not be extracted");
            }
        } else if (ActivityRecognitionResult.hasResult(intent)) {
            try {
                ActivityRecognitionResult result1 = ActivityRecognitionResult.extractResult(intent);
                if (result1 != null) {
                    // One activity result becomes a single event. Failures are caught and logged
                    // the same way as for locations.
                    Logger2.d("DriveEventBroadcastReceiver onHandleIntent activity");
                    dispatchEvent(new DeviceEventWrapper(DeviceEventFactory.createActivity(result1)));
                }
            } catch (Throwable ex) {
                Logger2.w(ex, "ActivityRecognitionResult could not be extracted");
            }
        } else {
            // Fallback for an unrecognised intent. It logs each extra, writing null values as
            // "NULL", and sends nothing.
            Bundle bundle = intent.getExtras();
            Logger2.d("device event on if else fall through. Listing Intent Extras...");
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value == null) {
                        value = "NULL";
                    }
                    Logger2.d(key + " : " + value);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try
        {
            // Catches Exception so a failure while handling one broadcast is logged instead of
            // escaping onReceive.
            handleIntent(intent);
        } catch (Exception e) {
            Logger2.w(e, "DriveEventBroadcastReceiver.onReceive: error");
        }
    }
}
