/*
 * Exposes device location as LiveData holding a Resource that is loading, a success with a
 * Location, or an error. The constructor builds one shared high-accuracy request from the interval
 * and update count. Each time the LiveData becomes active, it applies the expiration, posts the
 * cached last location and requests updates through the fused provider client. The callback then
 * keeps replacing the value. When it becomes inactive, the updates are removed.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.cyronia.mileiq.service.api.types.Resource;

import device.EventFormatter;
import app.logging.Logger2;

public class LocationLiveData extends LiveData<Resource<Location>> {

    @Nullable
    private LocationRequest  locationRequest;

    private FusedLocationProviderClient fusedLocationClient;

    /**
     * Each result whose last location is present becomes a success; a null result or missing
     * location becomes an error. An availability report only ever pushes an error; regained
     * availability leaves the current value untouched.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Logger2.d("LocationResult: %s", locationResult);
            if (locationResult == null || locationResult.getLastLocation() == null)  {
                setValue(Resource.withError("Location service not Available", null));
            } else {
                Logger2.d("LocationResult: %s", locationResult.getLastLocation());
                setValue(Resource.withSuccess(locationResult.getLastLocation()));
            }
        }

        @Override
        public void onLocationAvailability(final LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            Logger2.d("LocationAvailability %s", locationAvailability);
            if (locationAvailability == null || !locationAvailability.isLocationAvailable()) {
                setValue(Resource.withError("Location service not Available", null));
            }
        }
    };

    private Context context;
    private long intervalMillis;
    private long expirationMillis;
    private int numUpdates;

    /**
     * The client and request must be set up here, because onActive uses locationRequest without a
     * null check.
     */
    public LocationLiveData(final Context context, final long intervalMillis, final int numUpdates, final long expirationMillis) {
        this.intervalMillis = intervalMillis;
        this.numUpdates = numUpdates;
        this.context = context;
        this.expirationMillis = expirationMillis;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        createLocationRequest();
    }

    /**
     * The null check keeps the request built only once. The interval and fastest interval are
     * given the same value, so updates are not expected faster than intervalMillis.
     */
    private void createLocationRequest() {
        if (locationRequest == null) {
            locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setFastestInterval(intervalMillis)
                    .setInterval(intervalMillis)
                    .setNumUpdates(numUpdates);
        }
    }

    private void postLocation(Location location) {
        Resource resource = this.getValue();
        // A value already present with status 0 is left alone, so a late cached location cannot
        // replace it; with no value yet, a null location becomes an error.
        if (resource == null || resource.status != 0) {
            if (location == null) {
                setValue(Resource.withError("Location service not Available", null));
            } else {
                setValue(Resource.withSuccess(location));
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onActive() {
        super.onActive();
        Logger2.d("LocationLiveData:onActive");
        // The request is reused across activations, so the expiration is set again on each
        // activation rather than once at construction.
        locationRequest.setExpirationDuration(expirationMillis);
        if (EventFormatter.isGpsEnabled(context)) {
            fusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                postLocation(location);
            });
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
                    .continueWith(task -> {
                        Logger2.d("LocationLiveData:requestLocationUpdates taskResult");
                        if (task.isSuccessful()) {
                            Logger2.d("LocationLiveData:requestLocationUpdates taskResult: successful");
                            // Loading is set only when nothing is posted yet, so it never hides a
                            // location or error that arrived first.
                            if (getValue() == null) {
                                setValue(Resource.withLoading(null));
                            }
                        } else {
                            Logger2.d("LocationLiveData:requestLocationUpdates taskResult: unsuccessful");
                            setValue(Resource.withError("Location service not Available", null));
                        }
                    return null;
            });

        } else {
            // With GPS off, no updates are requested and observers get an error straight away.
            setValue(Resource.withError("Location service not Available", null));
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        Logger2.d("LocationLiveData:onInActive");
        // Stops callbacks while there are no active observers; onActive registers them again.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }
}
