package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.internal.location.zzbp;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

/**
 * Stand-in fused location client (see {@link LocationServices}): the last known location is the
 * newest fix the device's location manager holds from its enabled providers (none: null, as the
 * fused provider answers with no fix; no permission: the task fails). The other calls go to the
 * served client.
 */
final class DeviceLocationClient implements FusedLocationProviderClient {
    private final Context context;
    private final FusedLocationProviderClient served;

    DeviceLocationClient(Context context) {
        this.context = context;
        this.served = new zzbp(context);
    }

    @Override
    public Task<Location> getLastLocation() {
        // The Runnable::run executor does the lookup on the calling thread, so the returned task
        // is already complete, whereas the fused client answers later from its own thread.
        return Tasks.call(Runnable::run, () -> {
            LocationManager manager = context.getSystemService(LocationManager.class);
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
            return newest;
        });
    }

    @Override
    public Task<Location> getLastLocation(LastLocationRequest request) {
        return served.getLastLocation(request);
    }

    @Override
    public Task<Void> flushLocations() {
        return served.flushLocations();
    }

    @Override
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        return served.getCurrentLocation(priority, token);
    }

    @Override
    public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) {
        return served.getCurrentLocation(request, token);
    }

    @Override
    public Task<LocationAvailability> getLocationAvailability() {
        return served.getLocationAvailability();
    }

    @Override
    public Task<Void> removeLocationUpdates(PendingIntent intent) {
        return served.removeLocationUpdates(intent);
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return served.removeLocationUpdates(callback);
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationListener listener) {
        return served.removeLocationUpdates(listener);
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) {
        return served.requestLocationUpdates(request, intent);
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        return served.requestLocationUpdates(request, callback, looper);
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        return served.requestLocationUpdates(request, listener, looper);
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) {
        return served.requestLocationUpdates(request, executor, callback);
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationListener listener) {
        return served.requestLocationUpdates(request, executor, listener);
    }

    @Override
    public Task<Void> setMockLocation(Location location) {
        return served.setMockLocation(location);
    }

    @Override
    public Task<Void> setMockMode(boolean mockMode) {
        return served.setMockMode(mockMode);
    }

    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
        return served.getApiKey();
    }
}
