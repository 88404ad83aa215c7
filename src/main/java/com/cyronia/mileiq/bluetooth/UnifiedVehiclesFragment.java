/*
 * Entry screen for adding a vehicle, either by Bluetooth search or by manual entry. The Bluetooth
 * button either asks the host to turn Bluetooth on or starts a search through
 * BluetoothSearchPresenter. Found devices are counted, wrapped into a bundle and passed on by
 * posting a FragmentNavigationEvent for BluetoothVehicleListFragment, while a failed search or one
 * with no new devices shows an alert through the host. Manual entry posts a navigation event for
 * VehiclesDetailsFragment with no arguments. Event subscriptions last from onStart to onStop, and
 * the presenter from onCreateView to onDestroyView.
 */
package com.cyronia.mileiq.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.VehicleHost;
import com.cyronia.mileiq.events.FragmentNavigationEvent;
import com.cyronia.mileiq.interfaces.SelectableScreen;
import com.cyronia.mileiq.service.api.types.BluetoothDeviceModel;
import com.cyronia.mileiq.service.events.BluetoothSearchEvent;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.UserManager;
import com.squareup.otto.Subscribe;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

public class UnifiedVehiclesFragment extends Fragment implements VehicleSearchListener<BluetoothDeviceModel>,
        SelectableScreen {

    /**
     * Created and attached in onCreateView; its results arrive in the VehicleSearchListener
     * methods below.
     */
    private BluetoothSearchPresenter bluetoothSearchPresenter;
    private Unbinder unbinder;
    /**
     * Set in onAttach and cleared in onDetach; the alert callbacks use it without a null check.
     */
    private VehicleHost callbacks;

    @BindString(R.string.content_description_title_add_vehicle)
    String unifiedVehiclesFragmentTitle;

    public UnifiedVehiclesFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity implements VehicleHost.
        callbacks = (VehicleHost) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // Announces the screen title on every resume for screen-reader users.
            getView().announceForAccessibility(unifiedVehiclesFragmentTitle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unified_vehicles, container, false);
        unbinder = ButterKnife.bind(this, view);

        bluetoothSearchPresenter = new BluetoothSearchPresenter();
        bluetoothSearchPresenter.attach(this);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Assumes the host is an AppCompatActivity with a support action bar.
        activity.getSupportActionBar().setTitle(R.string.vehicle_title);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        UserManager.getInstance().register(this);
    }

    @OnClick(R.id.vehicle_bluetooth_button)
    public void addViaBluetooth() {
        AnalyticsManager.getInstance().trackActivityEvent(getActivity(),
                "Bluetooth Vehicle Added",
                AnalyticsManager.getInstance().buildProperties("OS", "Android"));

        if (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled() && callbacks != null) {
            // Bluetooth is requested only when an adapter exists, is off, and a host is attached;
            // otherwise the search runs at once.
            callbacks.requestBluetoothEnable(2);
        } else {
            bluetoothSearchPresenter.startSearch();
        }
    }

    @OnClick(R.id.vehicle_manual_button)
    public void addViaManual() {
        // Navigation goes through an event posted on UserManager; the null means the next screen
        // gets no arguments.
        UserManager.getInstance().post(new FragmentNavigationEvent(VehiclesDetailsFragment.class.getName(), null));
    }

    @Override
    public void onBluetoothVehiclesFound(List<BluetoothDeviceModel> bluetoothVehicles) {
        // Records how many devices were found before handing them on.
        bluetoothSearchPresenter.recordVehicleCount(bluetoothVehicles.size());

        Bundle bundleArgs = new Bundle();
        // The devices are copied into a new ArrayList before wrapping, under the key
        // BluetoothVehicleListFragment reads in onCreateView.
        bundleArgs.putParcelable("BLUETOOTH_VEHICLE_LIST_KEY", Parcels.wrap(new ArrayList<>(bluetoothVehicles)));
        UserManager.getInstance().post(new FragmentNavigationEvent(BluetoothVehicleListFragment.class.getName(), bundleArgs));
    }

    @Override
    public void onSearchFailed(Exception e) {
        this.callbacks.showAlert(R.string.vehicle_bt_no_vehicle_found_title_str, R.string.vehicle_bt_no_vehicle_found_str);
    }

    @Override
    public void onNoNewVehiclesFound() {
        this.callbacks.showAlert(R.string.vehicle_bt_no_new_vehicle_found_title_str, R.string.vehicle_bt_no_vehicle_found_str);
    }

    @Subscribe
    public void onEvent(BluetoothSearchEvent bluetoothSearchEvent) {
        // Restarts the search without checking whether Bluetooth is on.
        bluetoothSearchPresenter.startSearch();
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    @Override
    public void onStop() {
        UserManager.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Reverses onCreateView: the presenter is detached, then the views are unbound.
        bluetoothSearchPresenter.detach();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        callbacks = null;
        super.onDetach();
    }

}
