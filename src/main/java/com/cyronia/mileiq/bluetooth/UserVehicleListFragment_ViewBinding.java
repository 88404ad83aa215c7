/*
 * ButterKnife binding for the vehicle list screen. It chains to the base binding for the
 * RecyclerView, then binds the add-vehicle layouts and text view, wires the text view's click to
 * addVehicle and loads the string field. unbind clears these fields and the click listener before
 * delegating to the base unbind.
 */
package com.cyronia.mileiq.bluetooth;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class UserVehicleListFragment_ViewBinding extends BaseVehicleListFragment_ViewBinding {
    private UserVehicleListFragment target2;

    private View addVehicleView;

    public UserVehicleListFragment_ViewBinding(UserVehicleListFragment target2, View source) {
        // The base binding runs first, so vehicleListLayout is set before the subclass fields.
        super(target2, source);
        this.target2 = target2;

        target2.newVehicleLayout = Utils.findRequiredView(source, R.id.new_vehicle_layout, "field 'newVehicleLayout'");
        target2.userVehicleLayout = Utils.findRequiredView(source, R.id.user_add_vehicle_layout, "field 'userVehicleLayout'");
        View vhvTextView = Utils.findRequiredView(source, R.id.vehicle_details_add_vehicle_textview, "field 'addVehicleTextView' and method 'addVehicle'");
        target2.addVehicleTextView = Utils.castView(vhvTextView, R.id.vehicle_details_add_vehicle_textview, "field 'addVehicleTextView'", TextView.class);
        addVehicleView = vhvTextView;
        // The debouncing listener drops a click that arrives before the previous one is handled,
        // so a double tap posts one navigation event.
        vhvTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target2.addVehicle();
            }
        });

        Context context = source.getContext();
        target2.userVehicleListFragmentTitle = context.getResources().getString(2131887984);
    }

    @Override
    public void unbind() {
        UserVehicleListFragment target2 = this.target2;
        if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
        this.target2 = null;

        target2.newVehicleLayout = null;
        target2.userVehicleLayout = null;
        target2.addVehicleTextView = null;

        // Removing the listener releases its reference to the fragment.
        addVehicleView.setOnClickListener(null);
        addVehicleView = null;

        super.unbind();
    }
}
