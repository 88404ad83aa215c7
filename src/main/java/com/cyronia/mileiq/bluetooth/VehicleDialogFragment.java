/*
 * Dialog for quickly adding a Bluetooth device as a vehicle. After the view is created, it reads
 * the device from its arguments, shows its capitalised name and presets the primary switch. The
 * add button posts a VehicleItem built from the device plus both switch states, and the details
 * button posts navigation to the vehicle details screen. The dismiss icon cancels the dialog, and
 * each button also sends an analytics event with its action name.
 */
package com.cyronia.mileiq.bluetooth;

import com.cyronia.mileiq.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.vehicle2.VehicleItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.api.types.BluetoothDeviceModel;
import com.cyronia.mileiq.service.managers.VehicleManager;

import com.cyronia.mileiq.events.FragmentNavigationEvent;

import org.json.JSONObject;

import app.remote.RestApi;

import app.util.Utilities2;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.UserManager;

public class VehicleDialogFragment extends DialogFragment {

    private Unbinder unbinder;

    @BindView(R.id.vehicle_text_view)
    TextView vehicleTextView;

    @BindView(R.id.vehicle_primary_switch)
    Switch vehiclePrimarySwitch;

    @BindView(R.id.vehicle_auto_assign_switch)
    Switch vehicleAutoAssignSwitch;

    @BindView(R.id.vehicle_dialog_dismiss_icon)
    ImageView vehicleDialogDismissIcon;

    @BindView(R.id.vehicle_more_details_button)
    Button vehicleMoreDetailsButton;

    @BindView(R.id.vehicle_add_button)
    Button vehicleAddButton;

    /**
     * Read in onViewCreated; buildVehicleFromForm expects it to be set by then.
     */
    private BluetoothDeviceModel vehicle;

    private RestApi.Vehicle buildVehicleFromForm() {
        // Only name, MAC address and auto-assign are filled in; the primary choice is not part of
        // this object.
        RestApi.Vehicle vehicleForm = RestApi.newVehicle();
        vehicleForm.setName(vehicle.getName());
        vehicleForm.setMacAddress(vehicle.getMacAddress());
        vehicleForm.setAutoAssigned(vehicleAutoAssignSwitch.isChecked());
        return vehicleForm;
    }

    private void trackAction(String action) {
        // Every event carries the same surface and platform pairs, so only the action varies.
        JSONObject props = AnalyticsCoreManager.jsonOfPairs(
                "Surface", "App",
                "Platform", "Android",
                "Action", action);

        AnalyticsCoreManager.getInstance().trackMixpanel("BluetoothQuickAddVehicle", props);
    }

    private void updatePrimarySwitch() {
        // Checked only for a first vehicle, meaning no default and no active vehicles. With a
        // default set or, say, two active vehicles, the switch starts unchecked.
        if(UserManager.getInstance().getVehicleManager().getDefaultVehicle2() == null
                && UserManager.getInstance().getVehicleManager().countActiveVehicles() == 0) {
            vehiclePrimarySwitch.setChecked(true);
        } else {
            vehiclePrimarySwitch.setChecked(false);
        }
    }

    @OnClick(R.id.vehicle_add_button)
    public void onAddButtonClicked() {
        // Dismissal comes first; the event is still tracked and posted even when the host activity
        // is gone and the dialog stays.
        dismissIfAttached();
        trackAction("Add");
        UserManager.getEventBus().post(new VehicleItem(buildVehicleFromForm(),
                vehiclePrimarySwitch.isChecked(), vehicleAutoAssignSwitch.isChecked()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_dialog, container, false);
        // Removes the dialog's title bar, which has to be requested before the content is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.vehicle_more_details_button)
    public void onMoreDetailsButtonClicked() {
        dismissIfAttached();
        Bundle args = new Bundle();
        // The details screen gets the same form-built vehicle that the add button would post,
        // wrapped as a parcelable.
        args.putParcelable("EXTRA_VEHICLE",
                new VehicleManager.VehicleParcelable(buildVehicleFromForm()));
        trackAction("Details");
        UserManager.getEventBus().post(new FragmentNavigationEvent(VehiclesDetailsFragment.class.getName(), args));
    }

    @OnClick(R.id.vehicle_dialog_dismiss_icon)
    public void onVehicleDialogDismissIcon() {
        trackAction("Cancel");
        // Cancels directly rather than going through dismissIfAttached, so no activity check is
        // made here.
        getDialog().cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be present; a missing device only leaves the name text unset.
        vehicle = (BluetoothDeviceModel) getArguments().getParcelable(
                "EXTRA_BT_VEHICLE");
        if(vehicle != null) {
            vehicleTextView.setText(Utilities2.capitalize(vehicle.getName()));
        }
        updatePrimarySwitch();
    }

    public void dismissIfAttached() {
        // Returns without dismissing unless Utilities.isActivityAlive accepts the host activity.
        if(!Utilities.isActivityAlive(getActivity()))
            return;
       dismiss();
    }
}
