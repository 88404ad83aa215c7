/*
 * Presenter that asks VehicleManager for vehicles asynchronously and delivers the result to the
 * view on the UI thread. The default vehicle is moved to the front of the list, and both a failed
 * task and a null list are reported through showError.
 */
package app.rates;

import app.vehicle2.BasePresenter;

import com.cyronia.mileiq.service.managers.VehicleManager;

import app.remote.RestApi;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.UserManager;

import bolts.Continuation; // was app.tasks.TaskContinuation
import bolts.Task; // was app.tasks.Task2

public class VehicleListLoader extends BasePresenter {

    private void onVehiclesLoaded(Task<List<RestApi.Vehicle>> taskResult) {
        if (!taskResult.isFaulted()) {
            List<RestApi.Vehicle> vehicles = taskResult.getResult();
            if (vehicles != null) {
                view.showVehicles(sortDefaultFirst(vehicles));
            } else {
                // A null list from a task that succeeded is still shown as an error, so the view
                // never receives null.
                Exception error = new Exception("Vehicles list fetched from server is NULL");
                view.showError(error);
            }
        } else {
            Exception e = taskResult.getError();
            view.showError(e);
        }
    }

    /**
     * Builds a new list and leaves the input unchanged. The default vehicle goes to index 0 and
     * the others keep their order, so for [A, B(default), C] the result is [B, A, C]. With no
     * default vehicle, the order is unchanged.
     */
    private List<RestApi.Vehicle> sortDefaultFirst(List<RestApi.Vehicle> vehicles) {
        List<RestApi.Vehicle> sortedList = new ArrayList<>();
        for (int i = 0; i < vehicles.size(); i++) {
            if (UserManager.getInstance().getVehicleManager().getDefaultVehicle2() != null &&
                    vehicles.get(i).getObjectId().equals(UserManager.getInstance().getVehicleManager().getDefaultVehicle2().getObjectId())) {
                sortedList.add(0, vehicles.get(i));
            } else {
                sortedList.add(vehicles.get(i));
            }
        }
        return sortedList;
    }

    @Override
    public void load() {

        VehicleManager vehicleManager = UserManager.getInstance().getVehicleManager();
        // Without a manager or a view, nothing is loaded and the view gets no callback.
        if (vehicleManager != null && view != null) {

            // The continuation runs on Task.UI_THREAD_EXECUTOR, so the view is updated on the main
            // thread.
            vehicleManager.loadVehicles(view.getContext(), true, true).continueWith(new Continuation<List<RestApi.Vehicle>, Void>() {
                @Override
                public Void then(Task<List<RestApi.Vehicle>> task) {

                    // The view is checked again because the field may have changed before the load
                    // completes.
                    if (view != null) {
                        onVehiclesLoaded(task);
                    }

                    return null;
                }

            }, Task.UI_THREAD_EXECUTOR);
        }
    }
}
