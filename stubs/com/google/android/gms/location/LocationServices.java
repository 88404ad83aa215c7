package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.internal.location.zzbz;

/**
 * Stand-in for Play Services' location entry point (replaces the served class of the same name).
 * This device has no Play Services, so the served fused client fails every call ("API not
 * available"); here its last known position comes from the device's own location manager (see
 * {@link DeviceLocationClient}). Everything else, and the geofencing client, is the served one.
 */
public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new DeviceLocationClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new zzbz(context);
    }
}
