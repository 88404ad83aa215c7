/*
 * Turns blocking PlacesService calls into asynchronous results: the two list lookups go through
 * load, which hands back LiveData that starts in the loading state and is updated once on the main
 * thread, while geocode returns the bare background Task for callers to continue themselves.
 */
package app.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cyronia.mileiq.service.api.types.GeocodedAddress;
import com.cyronia.mileiq.service.api.types.PredictionAddress;
import com.cyronia.mileiq.service.api.types.Resource;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.analytics2.PlacesService;
import bolts.Task;

/**
 * Address search for the named location screens, through the places service. Each search runs
 * off the main thread (the places calls block) and reports as a Resource: loading, then the
 * result or the error.
 */
public class AddressRepository {

    private static <T> LiveData<Resource<T>> load(Callable<T> search) {
        // The LiveData is created already holding loading, so an observer attached before the
        // search ends sees that state first.
        MutableLiveData<Resource<T>> result = new MutableLiveData<>(Resource.withLoading(null));
        // The continuation runs on Task.UI_THREAD_EXECUTOR because LiveData.setValue may only be
        // called on the main thread.
        Task.callInBackground(search).continueWith(task -> {
            if (task.isFaulted()) {
                // Only the error's message is kept; it can be null for exceptions built without
                // one.
                result.setValue(Resource.withError(task.getError().getMessage(), null));
            } else {
                result.setValue(Resource.withSuccess(task.getResult()));
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
        return result;
    }

    /** Addresses matching what the user typed. */
    public LiveData<Resource<List<PredictionAddress>>> getPredictions(Context context, String query) {
        return load(() -> PlacesService.Companion.getInstance(context).autocomplete(query, null));
    }

    /** The place the device is at, as a list of at most one address. */
    public LiveData<Resource<List<PredictionAddress>>> getPlaceDetails(Context context) {
        return load(() -> {
            PredictionAddress current = PlacesService.Companion.getInstance(context).getCurrentPlaceAddress();
            // An unknown current place gives an empty list, not null, so success always carries a
            // list.
            return current == null ? Collections.<PredictionAddress>emptyList() : Collections.singletonList(current);
        });
    }

    /** The address and position of a chosen place. */
    public Task<GeocodedAddress> geocode(Context context, String placeId) {
        return Task.callInBackground(() -> PlacesService.Companion.getInstance(context).getGeocodedAddress(placeId));
    }
}
