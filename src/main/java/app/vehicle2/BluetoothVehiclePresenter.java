/*
 * Lists Bluetooth car devices that are not yet tied to a known vehicle and hands them to a
 * BluetoothVehicleView. load runs fetchDevices inside a task. fetchDevices reads devices from
 * Utilities2 when the adapter is on, or from cached JSON otherwise, keeps the raw count, then
 * drops devices with known MAC addresses. On the UI thread, the list and count pick one of three
 * view callbacks, unless the view was detached meanwhile.
 */
package app.vehicle2;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Pair;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.UserManager;
import app.logging.Logger2;
import app.prefs.PreferenceStore;
import app.remote.RestApi;
import bolts.Task; // was app.tasks.Task2
import app.util.Utilities2;

import com.google.gson.reflect.TypeToken;
import com.cyronia.mileiq.torrorio.util.GsonProvider;
import com.cyronia.mileiq.service.api.types.BluetoothDeviceModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class BluetoothVehiclePresenter extends BasePresenter<BluetoothVehicleView> {

    // Drops devices whose MAC address already belongs to a known vehicle.
    private void removeKnownDevices(List devices) {
        Iterator iterator = devices.iterator();
        ListIterator<RestApi.Vehicle> iterator2 = UserManager.getInstance().getVehicleManager().vehicleListIterator();
        // Collects the MAC address of every vehicle the vehicle manager holds into a set, so each
        // device check is one lookup.
        HashSet v1 = new HashSet();
        while(iterator2.hasNext()) {
            RestApi.Vehicle v2 = iterator2.next();
            ((Set<String>)v1).add(((RestApi.VehicleInfo)v2).getMacAddress());
        }

        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if(v1.contains(((BluetoothDeviceModel)obj).getMacAddress())) {
                // Removal goes through the iterator, so the caller's list is changed in place.
                iterator.remove();
            }
        }
    }

    private List loadDevices(Context context){
        List v0;
        if((BluetoothAdapter.getDefaultAdapter() != null)
                && BluetoothAdapter.getDefaultAdapter()
                .isEnabled()) {
            v0 = Utilities2.getBluetoothCarDevices(context);
        }
        else {
            // With Bluetooth off or absent, falls back to the device list saved as JSON under
            // PREF_BLUETOOTH_DEVICES.
            String v1 = PreferenceStore.getString(this.view.getContext(), "PREF_BLUETOOTH_DEVICES", "");
            v0 = (List) GsonProvider.getGson()
                    .fromJson(v1, new TypeToken<List<BluetoothDeviceModel>>(){}.getType());
        }
        return v0;
    }

    private void handleFetchResult(Task<Pair<List<BluetoothDeviceModel>, Integer>> task) {
        if (!task.isFaulted()) {
            List<BluetoothDeviceModel> devices = (List)task.getResult().first;

            if (devices!=null) {
                // The second value is the count before known devices were removed. For example, 3
                // found and all 3 known gives an empty list with count 3, so onNoNewVehicles. 0
                // found gives count 0 and the error below.
                if(devices.isEmpty()&&task.getResult().second!=0) {
                Logger2.d("BluetoothVehicleFetchController.handleBluetoothVehicleFetchResponseTask :No New Vehicles has been found");
                view.onNoNewVehicles();
                }else if(!devices.isEmpty()){
                    view.showVehicles(devices);

                }else {
                    view.showError(new Exception("No Vehicles found"));
                }
            }
            else {


                view.showError(new Exception("No Vehicles found"));
            }
        }
        else {
            Logger2.i(task.getError(),"fetchVehicles");
            view.showError(task.getError());
        }

    }


    private Pair<List<BluetoothDeviceModel>, Integer> fetchDevices(){
        Context context = view.getContext();
        List<BluetoothDeviceModel> v0 = this.loadDevices(context);
        // The count is taken before filtering so handleFetchResult can tell nothing found from
        // everything already known.
        int v1 = v0.size();
        this.removeKnownDevices(v0);
        return Pair.create(v0, v1);
    }





    private Void onFetchComplete(Task<Pair<List<BluetoothDeviceModel>,Integer>> task) {
        // The view may have been detached while the task ran.
        if(this.view != null) {
            handleFetchResult(task);
        }

        return null;
    }

    @Override
    public void load() {


        // Both guards return without any view callback, so the view gets neither a list nor an
        // error.
        if ((this.view == null)){
            return;

        }if(!Utilities2.hasBluetoothConnectPermission(view.getContext())){
            return;
        }
        // Task.call turns an exception in fetchDevices into a faulted task, and the continuation
        // runs on the UI thread executor.
        Task.call(()->fetchDevices()).continueWith((s)->onFetchComplete(s), Task.UI_THREAD_EXECUTOR);
    }


    public void logAddVehicleList(int v4) {
        AnalyticsCoreManager.getInstance().trackMixpanel("BluetoothAddVehicleList", AnalyticsCoreManager.jsonOfPairs("Surface", "App", "Platform", "Android", "Count", v4));
    }
}
