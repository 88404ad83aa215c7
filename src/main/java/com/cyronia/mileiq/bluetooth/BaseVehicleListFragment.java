/*
 * Base fragment that shows vehicle options in a bound RecyclerView and hands taps to subclasses. A
 * subclass binds its views, stores the unbinder, then calls setupVehicleList with its models. A
 * tap on row n calls onVehicleSelected(n), but only while the host activity is alive.
 */
package com.cyronia.mileiq.bluetooth;

import com.cyronia.mileiq.R;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.cyronia.mileiq.facility.Utilities;

import java.util.List;

import navigation.BackPressHandler;

import app.purpose.AddressOption;

import app.ui.list.ItemListAdapter;

public abstract class BaseVehicleListFragment extends Fragment implements BackPressHandler {
    protected Unbinder unbinder;

     @BindView(R.id.vehicle_list_layout)
     RecyclerView vehicleListLayout;

    @Override
    public void onDestroyView() {
        // Subclasses must assign unbinder while creating the view, or this call fails.
        unbinder.unbind();
        super.onDestroyView();
    }

    protected void setupVehicleList(List<AddressOption> vehicles) {
        ItemListAdapter vehicleListAdapter = new ItemListAdapter(vehicles);
        vehicleListAdapter.setClickListener(new ItemListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(Utilities.isActivityAlive(getActivity())) {
                    onVehicleSelected(position);
                }
            }
        });
        vehicleListLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        vehicleListLayout.setAdapter(vehicleListAdapter);
        // Nested scrolling is turned off for the list inside its layout.
        vehicleListLayout.setNestedScrollingEnabled(false);
    }

    protected abstract void onVehicleSelected(int position);

}
