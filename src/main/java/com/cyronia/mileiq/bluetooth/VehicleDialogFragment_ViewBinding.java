/*
 * Copies views from an inflated dialog layout into the fields of a VehicleDialogFragment, and
 * connects three of those views to the fragment's click handlers. The constructor finds each view
 * by id, casts it to the field's widget type and stores it on the target. It keeps the clickable
 * views so that unbind() can later remove their listeners and null the target's fields. unbind()
 * may run only once after construction; a second call throws.
 */
package com.cyronia.mileiq.bluetooth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cyronia.mileiq.R;

import butterknife.internal.DebouncingOnClickListener; // was q3.b_2
import butterknife.internal.Utils; // was q3.c_2

public class VehicleDialogFragment_ViewBinding implements Unbinder {

    /**
     * Used by unbind() to clear the fragment's fields; it is set to null there, which marks this
     * binding as already released.
     */
    private VehicleDialogFragment target;

    /**
     * The three clickable views are kept here as well as on the target, so their listeners can
     * still be removed after the target's fields are nulled.
     */
    private View dismissIconView;

    private View moreDetailsButtonView;

    private View addButtonView;

    public VehicleDialogFragment_ViewBinding(final VehicleDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the source view or has another
        // type; the quoted text names the field in that error.
        target.vehicleTextView = Utils.findRequiredViewAsType(source, R.id.vehicle_text_view, "field 'vehicleTextView'", TextView.class);

        View view;

        // The view is looked up once and then cast, because the same instance serves both as the
        // field value and as the click source.
        view = Utils.findRequiredView(source, R.id.vehicle_dialog_dismiss_icon, "field 'vehicleDialogDismissIcon' and method 'onVehicleDialogDismissIcon'");
        target.vehicleDialogDismissIcon = Utils.castView(view, R.id.vehicle_dialog_dismiss_icon, "field 'vehicleDialogDismissIcon'", ImageView.class);
        this.dismissIconView = view;
        // ButterKnife's debouncing listener ignores rapid repeat taps, so one burst of taps calls
        // the fragment handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVehicleDialogDismissIcon();
            }
        });

        target.vehiclePrimarySwitch = Utils.findRequiredViewAsType(source, R.id.vehicle_primary_switch, "field 'vehiclePrimarySwitch'", Switch.class);

        target.vehicleAutoAssignSwitch = Utils.findRequiredViewAsType(source, R.id.vehicle_auto_assign_switch, "field 'vehicleAutoAssignSwitch'", Switch.class);

        view = Utils.findRequiredView(source, R.id.vehicle_more_details_button, "field 'vehicleMoreDetailsButton' and method 'onMoreDetailsButtonClicked'");
        target.vehicleMoreDetailsButton = Utils.castView(view, R.id.vehicle_more_details_button, "field 'vehicleMoreDetailsButton'", Button.class);
        this.moreDetailsButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreDetailsButtonClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.vehicle_add_button, "field 'vehicleAddButton' and method 'onAddButtonClicked'");
        target.vehicleAddButton = Utils.castView(view, R.id.vehicle_add_button, "field 'vehicleAddButton'", Button.class);
        this.addButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        VehicleDialogFragment target = this.target;
        // A second call to unbind() fails here instead of dereferencing already-nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        this.target = null;

        target.vehicleTextView = null;
        target.vehicleDialogDismissIcon = null;
        target.vehiclePrimarySwitch = null;
        target.vehicleAutoAssignSwitch = null;
        target.vehicleMoreDetailsButton = null;
        target.vehicleAddButton = null;

        // Removing each listener drops the anonymous class, which captures the fragment, so the
        // views no longer reference it once unbound.
        dismissIconView.setOnClickListener(null);
        dismissIconView = null;
        moreDetailsButtonView.setOnClickListener(null);
        moreDetailsButtonView = null;
        addButtonView.setOnClickListener(null);
        addButtonView = null;
    }
}
