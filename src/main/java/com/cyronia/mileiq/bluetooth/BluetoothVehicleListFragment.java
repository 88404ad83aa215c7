/*
 * Shows Bluetooth devices found by a search as a vehicle list and lets the user pick one to add.
 * The device list arrives in the fragment arguments, under the key UnifiedVehiclesFragment writes,
 * or from a later search through onBluetoothVehiclesFound, and is turned into display models in
 * the same order each time. Picking a row opens a VehicleDialogFragment for that device. A
 * VehicleSaveEvent received while the fragment is started hands the chosen vehicle to
 * VehicleSaver, whose callbacks hide progress and report errors through the host. The presenter
 * and saver live from onCreateView to onDestroyView, and the event subscriptions from onStart to
 * onStop.
 */
package com.cyronia.mileiq.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.VehicleHost;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.models.VehicleItem;
import com.cyronia.mileiq.models.VehicleModel;
import com.cyronia.mileiq.service.api.types.BluetoothDeviceModel;
import com.cyronia.mileiq.service.events.BluetoothSearchEvent;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.UserManager;
import com.squareup.otto.Subscribe;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Simple fragment to display the list of bluetooth vehicles.
 *
 */
public class BluetoothVehicleListFragment extends BaseVehicleListFragment
        implements VehicleSearchListener<BluetoothDeviceModel>,VehicleListView  {

    /**
     * Holds the found devices in the same order as the displayed list, because onVehicleSelected
     * indexes it by list position. Replace it only together with a displayVehicles call.
     */
    private List<BluetoothDeviceModel> bluetoothDevices;
    /**
     * Runs the Bluetooth search and reports back through the VehicleSearchListener methods below;
     * it is created and attached in onCreateView and detached in onDestroyView.
     */
    private BluetoothScanner presenter;
    private VehicleSaver vehicleSaver;
    /**
     * Read from the host each time the view is created and passed unchanged to every saveVehicle
     * call.
     */
    private String activityData;
    /**
     * The host activity, set in onAttach and cleared in onDetach; the callbacks that use it
     * without a check expect the fragment to be attached.
     */
    private VehicleHost callbacks;

    @BindString(R.string.content_description_title_bluetooth_vehicle_list)
    String bluetoothVehicleListFragmentTitle;

    public BluetoothVehicleListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity implements VehicleHost, so
        // only such an activity can host this fragment.
        callbacks = (VehicleHost) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // Announces the screen title each time the fragment resumes, so screen-reader users
            // hear which list is showing.
            getView().announceForAccessibility(bluetoothVehicleListFragmentTitle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_add_vehicle_bt, container, false);
        unbinder = ButterKnife.bind(this, view);
        // onAttach runs before onCreateView, so callbacks is already set here.
        activityData = callbacks.getActivityData();
        presenter = new BluetoothSearchPresenter();
        presenter.attach(this);
        vehicleSaver = new VehicleSaver();
        vehicleSaver.attach(this);

        if (getArguments() != null) {
            // The list is unwrapped with Parceler from the same key UnifiedVehiclesFragment uses
            // when it navigates here; with no arguments nothing is displayed until a search
            // completes.
            bluetoothDevices = Parcels.unwrap(getArguments().getParcelable("BLUETOOTH_VEHICLE_LIST_KEY"));
            displayVehicles(toVehicleModels(bluetoothDevices));
        }

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(R.string.vehicle_bt_add_vehicle_str);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the @Subscribe handlers below with UserManager; onStop unregisters them, so
        // they are subscribed only between onStart and onStop.
        UserManager.getInstance().register(this);
    }

    @Override
    public void onStop() {
        UserManager.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(BluetoothSearchEvent bluetoothSearchEvent) {
        // A search event restarts the search directly, without the Bluetooth-enabled check that
        // searchBluetoothVehicles makes.
        presenter.startSearch();
    }

    @Override
    protected void onVehicleSelected(int position) {
        Bundle bundleArgs = new Bundle();
        // position indexes bluetoothDevices, so it must be valid for the list last passed to
        // displayVehicles; the dialog gets the device itself, not its display model.
        bundleArgs.putParcelable("EXTRA_BT_VEHICLE", Parcels.wrap(bluetoothDevices.get(position)));
        DialogFragment vehicleDialogFragment = (DialogFragment) Fragment.instantiate(getContext(), VehicleDialogFragment.class.getName());
        vehicleDialogFragment.setArguments(bundleArgs);
        // Back presses and outside touches do not dismiss the dialog.
        vehicleDialogFragment.setCancelable(false);
        vehicleDialogFragment.show(getFragmentManager(), VehicleDialogFragment.class.getName());
    }

    @Override
    public void onBluetoothVehiclesFound(List<BluetoothDeviceModel> vehicles) {
        // The device list and the displayed models are replaced together, so positions stay
        // aligned for onVehicleSelected.
        bluetoothDevices = vehicles;
        displayVehicles(toVehicleModels(vehicles));
        // Snackbar.make needs the fragment's view, so this callback expects to arrive while the
        // view exists.
        Snackbar.make(getView(), R.string.vehicle_bt_updated_str, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Maps each device to a VehicleModel with its name and all three flags false, in the same
     * order; for example, devices named A and B become models at positions 0 and 1, matching
     * bluetoothDevices. An empty list gives an empty list.
     */
    private List<VehicleItem> toVehicleModels(List<BluetoothDeviceModel> vehicles) {

        List<VehicleItem> vehicleModels = new ArrayList<>();
        for (BluetoothDeviceModel vehicle : vehicles) {
            vehicleModels.add(new VehicleModel(vehicle.getName(), false, false, false));
        }

        return vehicleModels;
    }

    @Override
    public void onSearchFailed(Exception e) {
        Timber.e("No vehicles found");
        // After a failed search the screen is popped, returning to whatever sits beneath it on the
        // back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the attach calls in onCreateView; a recreated view attaches new instances.
        presenter.detach();
        vehicleSaver.detach();
        super.onDestroyView();
    }

    @Override
    public void onProgressDone(int selectedVehicleIndex) {
        // The index is not used; a finished save only hides the progress shown by the
        // VehicleSaveEvent handler.
        callbacks.hideProgress();
    }

    @Override
    public void onSaveError(int selectedVehicleIndex, Exception ex) {
        // Progress is hidden first, so neither the logout path nor the alert leaves it showing.
        callbacks.hideProgress();
        // A logged-out failure sends the user through logout instead of showing the generic
        // add-error alert.
        if(AuthenticationStatusException.isLoggedOut(ex)) {
            Utilities.handleLogout(getActivity(), true, "BluetoothVehicleListFragment");
        }
        else {
            callbacks.showAlert(R.string.vehicle_vehicles_title, R.string.vehicle_add_error);
        }
    }

    @Override
    public void onNoNewVehiclesFound() {
        Snackbar.make(getView(), R.string.vehicle_bt_updated_str, Snackbar.LENGTH_SHORT).show();
    }

    @Subscribe
    public void onEvent(VehicleSaveEvent vehicleSaveEvent) {
        // This progress is hidden again by onProgressDone or onSaveError.
        callbacks.showProgress(R.string.add_vehicle_title, R.string.progress_saving_changes);

        // The event's vehicle is wrapped in VehicleManager.VehicleParcelable and saved with the
        // event's device and options, true as the fourth argument, and the host's activityData.
        vehicleSaver.saveVehicle(new com.cyronia.mileiq.service.managers.VehicleManager.VehicleParcelable
                        (vehicleSaveEvent.getVehicle()), vehicleSaveEvent.getDevice(),
                vehicleSaveEvent.getOptions(), true, activityData);
    }

    @OnClick(R.id.search_again_text_view)
    public void searchBluetoothVehicles() {
        AnalyticsManager.getInstance().trackEvent("BluetoothVehiclesSearchAgain");

        // Asks the host to enable Bluetooth, passing 1 (UnifiedVehiclesFragment passes 2), only
        // when an adapter exists, is off, and a host is attached; with no adapter or no host the
        // search starts at once.
        if (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled() && callbacks != null) {
            callbacks.requestBluetoothEnable(1);
        } else {
            presenter.startSearch();
        }
    }

    @Override
    public void onDetach() {
        // Once the host is cleared here, searchBluetoothVehicles falls through to a direct search.
        callbacks = null;
        super.onDetach();
    }

}
