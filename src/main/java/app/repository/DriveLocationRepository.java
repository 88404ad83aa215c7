/*
 * Loads drive vicinity data and recent locations on demand and exposes each as LiveData wrapping a
 * Resource. A load creates a new LiveData, sets it to loading, then starts the ApiClient2 fetch.
 * The result handler runs on the UI thread and sets success or error. A reload replaces the field,
 * so observers of the earlier object get no later results.
 */
package app.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cyronia.iqtypes.RestResult;
import com.cyronia.mileiq.service.api.types.DriveRecentLocationResponse;
import com.cyronia.mileiq.service.api.types.DriveVicinityResponse;
import com.cyronia.mileiq.service.api.types.Resource;

import app.analytics2.ApiClient2;

import bolts.Task; // was app.tasks.Task2

public class DriveLocationRepository {

    private MutableLiveData<Resource<DriveVicinityResponse>> vicinityLiveData;

    private MutableLiveData<Resource<DriveRecentLocationResponse>> recentLocationsLiveData;

    /**
     * After a load, getValue() is never null, because loading is set synchronously. Since setValue
     * is used, this must be called on the main thread.
     */
    public LiveData<Resource<DriveVicinityResponse>> getVicinity(Context context) {

        // reload when nothing is loaded yet or the last result has status 2
        if (vicinityLiveData == null || vicinityLiveData.getValue().status == 2) {
            loadVicinity(context);
        }

        // After a reload, this is a new LiveData instance, and the caller must observe the one
        // that is returned.
        return vicinityLiveData;
    }

    public LiveData<Resource<DriveRecentLocationResponse>> getRecentLocations(Context context) {

        // reload when nothing is loaded yet or the last result has status 2
        if (recentLocationsLiveData == null || recentLocationsLiveData.getValue().status == 2) {
            loadRecentLocations(context);
        }

        return recentLocationsLiveData;
    }

    private Object onRecentLocationsLoaded(Task<RestResult<DriveRecentLocationResponse>> task) {

        // Cancellation and failure both become an error Resource built from the task's error
        // message, with no data.
        if (task.isCancelled() || task.isFaulted()) {

            recentLocationsLiveData.setValue(Resource.withError(task.getError().getMessage(), null));

        } else {

            // A null RestResult is reported as success with null data, not as an error.
            if (task.getResult() != null) {
                recentLocationsLiveData.setValue(Resource.withSuccess(task.getResult().results));
            } else {
                recentLocationsLiveData.setValue(Resource.withSuccess(null));
            }
        }

        return null;
    }

    private Object onVicinityLoaded(Task<RestResult<DriveVicinityResponse>> task) {

        if (task.isCancelled() || task.isFaulted()) {

            vicinityLiveData.setValue(Resource.withError(task.getError().getMessage(), null));

        } else {

            if (task.getResult() != null) {
                vicinityLiveData.setValue(Resource.withSuccess(task.getResult().results));
            } else {
                vicinityLiveData.setValue(Resource.withSuccess(null));
            }
        }

        return null;
    }

    private void loadRecentLocations(Context context) {

        recentLocationsLiveData = new MutableLiveData<>();
        recentLocationsLiveData.setValue(Resource.withLoading(null));

        // The handler runs on the UI thread, which lets it call setValue.
        ApiClient2.getInstance().fetchDriveRecentLocation(context).continueWith(this::onRecentLocationsLoaded, Task.UI_THREAD_EXECUTOR);
    }

    private void loadVicinity(Context context) {

        vicinityLiveData = new MutableLiveData<>();
        vicinityLiveData.setValue(Resource.withLoading(null));

        ApiClient2.getInstance().fetchDriveVicinity(context).continueWith(this::onVicinityLoaded, Task.UI_THREAD_EXECUTOR);
    }

}
