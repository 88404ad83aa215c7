/*
 * ButterKnife binding that finds the base fragment's vehicle RecyclerView and clears it on unbind;
 * subclass bindings extend it.
 */
package com.cyronia.mileiq.bluetooth;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class BaseVehicleListFragment_ViewBinding implements Unbinder {
    private BaseVehicleListFragment target;

    public BaseVehicleListFragment_ViewBinding(BaseVehicleListFragment target, View source) {
        this.target = target;

        // Throws at bind time if the layout lacks this id or the view is not a RecyclerView.
        target.vehicleListLayout = Utils.findRequiredViewAsType(source, R.id.vehicle_list_layout, "field 'vehicleListLayout'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseVehicleListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vehicleListLayout = null;
    }
}
