/*
 * Screen listing the user's active vehicles, with a row for adding a new one. Once the activity
 * exists, it loads the active vehicles and turns each into a list option, marked selected when it
 * is the default vehicle. Tapping a row posts a navigation event to the vehicle details screen
 * with that vehicle in a parcelable. Tapping the add text posts a navigation event to the
 * empty-vehicle screen.
 */
package com.cyronia.mileiq.bluetooth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.vehicle2.VehicleEmptyFragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.managers.VehicleManager;

import app.remote.RestApi;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.AccessibilityHelper;
import app.analytics2.UserManager;

import com.cyronia.mileiq.events.FragmentNavigationEvent;

import app.purpose.AddressOption;
import app.purpose.VehicleOption;

public class UserVehicleListFragment extends BaseVehicleListFragment {
    @BindView(R.id.vehicle_details_add_vehicle_textview)
    TextView addVehicleTextView;

    @BindView(R.id.new_vehicle_layout)
    View newVehicleLayout;

    @BindView(R.id.user_add_vehicle_layout)
    View userVehicleLayout;

    @BindString(R.string.vehicles_title)
    String userVehicleListFragmentTitle;

    /**
     * Kept so a tapped position maps back to the same vehicle, since list order and model order
     * match.
     */
    private List<RestApi.Vehicle> vehicles;

    private AccessibilityHelper vehicleHelper;

    private List<AddressOption> toVehicleModels(List<RestApi.Vehicle> vehicles) {
        List<AddressOption> models = new ArrayList<>();
        for(RestApi.VehicleInfo vehicle : vehicles) {
            boolean selected = false;
            // With no default vehicle nothing is selected; otherwise only the vehicle whose object
            // id equals the default's is marked.
            if (UserManager.getInstance().getVehicleManager().getDefaultVehicle2() != null)
                if (vehicle.getObjectId().equals(UserManager.getInstance().getVehicleManager().getDefaultVehicle2().getObjectId()))
                    selected = true;

            // The third flag is true when the vehicle has a non-empty MAC address; the fourth
            // copies its auto-assign setting.
            VehicleOption model = new VehicleOption(vehicle.getDisplayName(),
                                                                selected,
                                                                !vehicle.getMacAddress().isEmpty(),
                                                                vehicle.isAutoAssigned());
            models.add(model);
        }
        return models;
    }

    private void setupNewVehicleLayout(){
        TextView vehicleLayoutDefaultTitle = newVehicleLayout.findViewById(R.id.default_address_title);
        TextView vehicleLayoutDefaultAddress = newVehicleLayout.findViewById(R.id.default_address);

        // This screen hides the layout's address line and shows only the title.
        vehicleLayoutDefaultAddress.setVisibility(View.GONE);

        vehicleLayoutDefaultTitle.setText(R.string.vehicle_default_address_title);

        // Button semantics are applied only when a screen reader is running.
        if (vehicleHelper.isScreenReaderActive()) {
            vehicleHelper.applyButtonAccessibility(addVehicleTextView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be loaded before setupVehicleList, since onVehicleSelected indexes this list.
        vehicles = UserManager.getInstance().getVehicleManager().getActiveVehicles();
        setupNewVehicleLayout();

        setupVehicleList(toVehicleModels(vehicles));

        userVehicleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_user_vehicle_list, container, false);

        unbinder = ButterKnife.bind(this, view);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.vehicles_title);
        // Created here because setupNewVehicleLayout, which runs later in onActivityCreated, uses
        // it.
        vehicleHelper = new AccessibilityHelper(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // Announces the screen title to accessibility services each time the fragment resumes.
            getView().announceForAccessibility(userVehicleListFragmentTitle);
        }
    }

    @Override
    protected void onVehicleSelected(int position) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_VEHICLE", new VehicleManager.VehicleParcelable(vehicles.get(position)));
        UserManager.getEventBus().post(new FragmentNavigationEvent(VehiclesDetailsFragment.class.getName(), args));
    }

    @OnClick(R.id.vehicle_details_add_vehicle_textview)
    public void addVehicle(){
        UserManager.getEventBus().post(new FragmentNavigationEvent(VehicleEmptyFragment.class.getName()));
    }

    @Override
    public boolean onBackPressed() {
        // The fragment never consumes a back press itself.
        return false;
    }
}
