/*
 * Process-wide cache of vehicles, kept as NamedLocation objects in one LiveData list. getVehicles
 * fetches lazily, and refreshVehicles refetches while keeping the old data visible during loading.
 * Saving a vehicle and setting the default each return their own LiveData for that operation. On
 * success they post a NamedLocationUpdateEvent on the event bus and then refresh the cached list,
 * and on failure they post a Failed event.
 */
package app.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.analytics2.UserManager;
import com.cyronia.mileiq.service.events.NamedLocationUpdateAction;
import com.cyronia.mileiq.service.events.NamedLocationUpdateEvent;
import app.remote.RestApi;
import app.remote.RestApi.NamedLocation;

import com.cyronia.mileiq.service.api.types.Resource;

import java.util.Collections;
import java.util.List;

import bolts.Task; // was app.tasks.Task2

public class VehicleRepository {

    /**
     * Created eagerly, so every caller shares one cache until clearCache drops it.
     */
    private static VehicleRepository instance = new VehicleRepository();

    private MutableLiveData<Resource<List<NamedLocation>>> vehicles;

    private VehicleRepository(){}

    public static VehicleRepository getInstance() {
        return instance;
    }

    /**
     * The next getVehicles then creates a new LiveData and fetches again, and observers of the old
     * object receive nothing further.
     */
    public void clearCache() {
        vehicles = null;
    }

    /**
     * Get Vehicles.
     */
    public LiveData<Resource<List<NamedLocation>>> getVehicles(Context context) {
        // Only the first call, or the first after clearCache, triggers a fetch. Later calls return
        // the cached LiveData as it is.
        if (vehicles == null) {
            vehicles = new MutableLiveData<>();
            refreshVehicles(context);
        }

        return vehicles;
    }

    /**
     * Update vehicle.
     */
    public LiveData<Resource> updateVehicle(Context context, NamedLocation vehicle) {

        MutableLiveData<Resource> liveData = new MutableLiveData<>();
        // The id is read before save so that onVehicleUpdated sees the id the vehicle had before
        // saving.
        final String itemId = vehicle.getObjectId();

        liveData.setValue(Resource.withLoading(null));
        // The result is handled on the UI thread, where the operation's LiveData is set and the
        // event is posted.
        vehicle.save(context).continueWithTask((task) -> onVehicleUpdated(liveData, itemId, vehicle, context, task), Task.UI_THREAD_EXECUTOR);

        return liveData;
    }

    /**
     * Set the default vehicle.
     */
    public LiveData<Resource> setDefaultVehicle(Context context, String defaultId) {

        MutableLiveData<Resource> liveData = new MutableLiveData<>();

        liveData.setValue(Resource.withLoading(null));

        // The request sent is deleteNamedLocation for defaultId. On success, the handler posts a
        // NamedLocationDeleted event for that id and refreshes the list.
        RestApi.namedLocationService().deleteNamedLocation(context, defaultId)
                .continueWithTask((task) -> onSetDefaultVehicleResult(liveData, defaultId, context, task), Task.UI_THREAD_EXECUTOR);

        return liveData;
    }


    /**
     * Refresh all vehicles.
     */
    public void refreshVehicles(Context context) {

        // A null cache is created here, so refreshVehicles can be called before getVehicles.
        if (vehicles == null) {
            vehicles = new MutableLiveData<>();
        }

        // The previous list is carried into the loading state so observers can keep showing it.
        // For example, a cached list of 3 items stays visible as loading data until the fetch
        // ends.
        List<NamedLocation> data = null;
        if (vehicles.getValue() != null) {
            data = vehicles.getValue().data;
        }

        // postValue is used so this can be called from any thread. The loading value is delivered
        // later on the main thread.
        vehicles.postValue(Resource.withLoading(data));

        // The fetch is getAlveTo(context, true), and its result handler runs on the UI thread.
        RestApi.namedLocationService().getAlveTo(context, true).continueWith((task) -> onVehiclesFetched(task) , Task.UI_THREAD_EXECUTOR);
    }

    //---------------------------------------------------------------------------------------------
    // Results
    //----------------------------------------------------------------------------------------------

    // List<NamedLocation>
    private Object onVehiclesFetched(Task<List<NamedLocation>> task) {

        if (task.isFaulted() || task.isCancelled()) {

            // On failure or cancellation, the cached data is replaced by null in the error
            // Resource.
            vehicles.setValue(Resource.withError(task.getError().getMessage(), null));

        } else {

            if (task.getResult() != null) {

                vehicles.setValue(Resource.withSuccess(task.getResult()));

            } else {

                // A null result becomes an empty list, so a successful Resource always carries a
                // non-null list.
                vehicles.setValue(Resource.withSuccess(Collections.emptyList()));
            }
        }
        return null;
    }

    // NamedLocation
    private Task onVehicleUpdated(MutableLiveData<Resource> liveData, String itemId, NamedLocation vehicle, Context context, Task<?> task) {

        if (!task.isFaulted() && !task.isCancelled()) {

            // Null id means the vehicle had no object id before save(), so a create event is
            // posted; otherwise an edit under the saved name, by which the drive list finds the
            // location in the list it fetches again.
            if (itemId == null) {
                UserManager.getEventBus().post(new NamedLocationUpdateEvent(NamedLocationUpdateAction.Created.INSTANCE));
            } else {
                UserManager.getEventBus().post(new NamedLocationUpdateEvent(new NamedLocationUpdateAction.NamedLocationEdited(vehicle.getName(), vehicle.getName())));
            }


            // The operation reports success before the refresh starts, so its observer finishes
            // while the cached list goes back to loading.
            liveData.setValue(Resource.withSuccess(null));

            // Refresh
            refreshVehicles(context);

        } else {

            // On failure, no refresh happens, and listeners get a Failed event in addition to the
            // error Resource.
            liveData.setValue(Resource.withError(task.getError().getMessage(), null));
            UserManager.getEventBus().post(new NamedLocationUpdateEvent(NamedLocationUpdateAction.Failed.INSTANCE));
        }

        return null;
    }

    // NamedLocation
    private Task onSetDefaultVehicleResult(MutableLiveData<Resource> liveData, String defaultId, Context context, Task<?> task) {

        if (!task.isFaulted() && !task.isCancelled()) {

            // The deleted event carries the defaultId that was passed in.
            UserManager.getEventBus().post(new NamedLocationUpdateEvent(new NamedLocationUpdateAction.NamedLocationDeleted(defaultId)));

            liveData.setValue(Resource.withSuccess(null));

            // Refresh
            refreshVehicles(context);

        } else {
            // Failure is handled as in onVehicleUpdated: an error Resource, a Failed event and no
            // refresh.
            liveData.setValue(Resource.withError(task.getError().getMessage(), null));
            UserManager.getEventBus().post(new NamedLocationUpdateEvent(NamedLocationUpdateAction.Failed.INSTANCE));
        }

        return null;
    }
}
