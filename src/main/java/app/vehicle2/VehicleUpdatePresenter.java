/*
 * Adds, edits and removes vehicles through the user's VehicleManager and reports the outcome to a
 * VehicleUpdateView. Each public method starts a manager task and chains a continuation on the UI
 * thread. The completion callback drops the result if the view was detached. Otherwise
 * handleUpdateResult either reports the error or calls saveVehicleChange, which logs analytics,
 * pushes the user to the server when dirty, then tells the view and posts a VehicleAddedEvent.
 * Actions travel as codes 1 add, 2 edit, 3 remove.
 */
package app.vehicle2;

import com.cyronia.mileiq.service.managers.VehicleManager;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.ApiClient2;
import app.analytics2.UserManager;

import app.logging.Logger2;

import bolts.Task; // was app.tasks.Task2

import app.events.VehicleAddedEvent;

public class VehicleUpdatePresenter {
    /**
     * Set by attachView and cleared by detachView; public methods and completion callbacks check
     * it for null before use.
     */
    private VehicleUpdateView view;

    private void handleUpdateResult(Task<Void> task, UserManager userManager, int action, boolean primary, boolean autoAssign, boolean isBluetooth, String source, String objectId) {

        // A faulted manager task skips analytics and the remote save, and the view gets the action
        // code with the error.
        if (task.isFaulted()) {
            this.view.onUpdateError(action, task.getError());
        } else {
            saveVehicleChange(userManager, action, primary, autoAssign, isBluetooth, source, objectId);
        }


    }

    private Void onAddComplete(UserManager userManager, boolean primary, boolean autoAssign, boolean isBluetooth, String source, VehicleManager.VehicleParcelable parcelable, Task<Void> task) {
        if(this.view != null) {
            // Code 1 is turned into "Add" by vehicleActionName for analytics.
            handleUpdateResult(task, userManager, 1, primary, autoAssign, isBluetooth, source, parcelable.getObjectId());
        }
        return null;
    }

    private Void onDeleteComplete(UserManager userManager, boolean primary, boolean autoAssign, boolean isBluetooth, String source, VehicleManager.VehicleParcelable parcelable, Task<Void> task) {
        if(this.view != null) {
            // Code 3 becomes "Remove".
            handleUpdateResult(task, userManager,  3, primary, autoAssign, isBluetooth, source, parcelable.getObjectId());
        }

        return null;
    }

    private Void onEditComplete(UserManager userManager, Boolean primary, boolean autoAssign, boolean isBluetooth, String source, VehicleManager.VehicleParcelable parcelable, Task<Void> task) {
        if(this.view != null) {
            // Code 2 becomes "Edit".
            handleUpdateResult(task, userManager, 2, primary, autoAssign, isBluetooth, source, parcelable.getObjectId());
        }

        return null;
    }

    /**
     * Runs whether or not the remote update faulted. The event is posted even when the view is
     * gone, since only the view call is guarded.
     */
    private Void onSaveComplete(int action, String source, String objectId, Task<?> task) {

        if(this.view != null) {
            this.view.onVehicleUpdated(action);
        }

        UserManager.getEventBus().post(new VehicleAddedEvent(source, objectId));
        return null;
    }

    private void trackVehiclesModified(int action, boolean primary, boolean autoAssign, boolean isBluetooth, String source) {

        // Type is "Bluetooth" or "Manual" from isBluetooth, and Action comes from
        // vehicleActionName.
        AnalyticsCoreManager.getInstance().trackMixpanel("VehiclesModified", app.analytics2.AnalyticsCoreManager.jsonOfPairs("Surface", "App", "Platform", "Android", "Source", source, "Type", isBluetooth ? "Bluetooth" : "Manual", "Action", vehicleActionName(action), "Primary", primary, "Auto-Assign", autoAssign));
    }


    private void saveVehicleChange(UserManager userManager, int action, boolean primary, boolean autoAssign, boolean isBluetooth, String source, String objectId) {
        // Analytics is sent before the save, so it is recorded even if updateRemoteUser later
        // fails.
        trackVehiclesModified(action, primary, autoAssign, isBluetooth, source);
        // When the user is dirty, the view is told only after the remote update. Otherwise it is
        // told at once and the same event is posted directly.
        if(userManager.isUserDirty()) {

            // Uses the application context for the remote update rather than the view's own
            // context.
            userManager.updateRemoteUser(view.getContext()
                    .getApplicationContext())
                    .continueWith((r)->onSaveComplete(action, source, objectId, r), Task.UI_THREAD_EXECUTOR);
        }
        else {
            this.view.onVehicleUpdated(action);
            UserManager.getEventBus().post(new VehicleAddedEvent(source, objectId));
        }
    }


    public void addVehicle(VehicleManager.VehicleParcelable vehicle, boolean primary, boolean autoAssign, boolean isBluetooth, String source) {

        if(this.view == null) {
           return;
        }

        Logger2.d("VehicleUpdateController.addVehicle");

        UserManager userManager = UserManager.getInstance();
        VehicleManager vehicleManager = userManager.getVehicleManager();
        // Only primary reaches the manager; autoAssign, isBluetooth and source are carried through
        // for analytics and the event.
        Task  addTask = vehicleManager.addVehicle(this.view.getContext(), vehicle, primary);

        addTask.continueWith((r)->onAddComplete(userManager, primary, autoAssign, isBluetooth, source, vehicle,  r), Task.UI_THREAD_EXECUTOR);

        // Recorded as soon as the task is started, before its outcome is known.
        ApiClient2.recordUserBehavior(this.view.getContext(), "Vehicle Added");
    }

    public void deleteVehicle(VehicleManager.VehicleParcelable vehicle, boolean primary, boolean autoAssign, boolean isBluetooth, String source) {

        if(this.view == null) {
            return;
        }

        Logger2.d("VehicleUpdateController.deleteVehicle");


        UserManager userManager = UserManager.getInstance();
        VehicleManager vehicleManager = userManager.getVehicleManager();
        // Delete passes no primary flag to the manager; primary is used only in analytics.
        Task deleteTask = vehicleManager.deleteVehicle(this.view.getContext(), vehicle);

        deleteTask.continueWith((r)->onDeleteComplete(userManager, primary, autoAssign, isBluetooth, source, vehicle, r), Task.UI_THREAD_EXECUTOR);
    }

    public void editVehicle(VehicleManager.VehicleParcelable vehicle, Boolean primary, boolean autoAssign, boolean isBluetooth, String source) {


        if(this.view == null) {
            return;
        }

        Logger2.d("VehicleUpdateController.editVehicle");

        UserManager userManager = UserManager.getInstance();
        VehicleManager vehicleManager = userManager.getVehicleManager();
        Task editTask = vehicleManager.updateVehicleTask(this.view.getContext(), vehicle, primary);

        editTask.continueWith((r)-> onEditComplete(userManager, primary, autoAssign, isBluetooth, source,  vehicle, r), Task.UI_THREAD_EXECUTOR);
    }

    private String vehicleActionName(int vehicleAction) {
        // Any code other than 1 to 3 is logged and yields null.
        String s=null;
        if(vehicleAction == 1) {
            s="Add";
        }
        else if(vehicleAction == 2) {
            s="Edit";
        }else if(vehicleAction == 3) {
            s="Remove";
        }
        else {
            Logger2.d("VehicleUpdateController.getVehicleAction: invalid vehicleState");
        }

        return s;
    }

    public void attachView(VehicleUpdateView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
