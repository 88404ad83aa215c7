/*
 * Binds the views of a vehicle-details screen from an inflated view into fields of the given
 * VehiclesDetailsFragment, and wires two debounced click handlers to its onOdometerClick and
 * removeVehicle methods. The constructor also loads two strings into the fragment from the view's
 * resources. unbind reverses the view bindings: it nulls each view field, detaches both click
 * listeners and drops the target, and it may run only once per binding.
 */
package com.cyronia.mileiq.bluetooth;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.cyronia.mileiq.R;

public class VehiclesDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the bindings were already cleared.
   */
  private VehiclesDetailsFragment target;

  /**
   * Kept only so unbind can detach the click listener from this view later.
   */
  private View vehicleAddButtonView;

  /**
   * Like vehicleAddButtonView, held only to detach its listener in unbind.
   */
  private View removeVehicleView;

  public VehiclesDetailsFragment_ViewBinding(final VehiclesDetailsFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view has another type; the quoted text names
    // the field in that error.
    target.editTextDropDown = Utils.findRequiredViewAsType(source, R.id.ivEditTextDropDown, "field 'editTextDropDown'", ImageView.class);
    View view;
    // The add button is needed both as a field and as a click target, so it is found once and then
    // cast separately.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'vehicleAddButton' and method 'onOdometerClick'");
    target.vehicleAddButton = Utils.castView(view, R.id.btn_add, "field 'vehicleAddButton'", Button.class);
    vehicleAddButtonView = view;
    // The debouncing listener suppresses rapid repeated clicks, so onOdometerClick is not invoked
    // twice by one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOdometerClick();
      }
    });
    target.vehicleDetailOdometer = Utils.findRequiredViewAsType(source, R.id.layout_vehicle_detail_odometer, "field 'vehicleDetailOdometer'", LinearLayout.class);
    target.vehicleDetailKind = Utils.findRequiredViewAsType(source, R.id.layout_vehicle_detail_kind, "field 'vehicleDetailKind'", LinearLayout.class);
    target.vehicleDetailMake = Utils.findRequiredViewAsType(source, R.id.layout_vehicle_detail_make, "field 'vehicleDetailMake'", LinearLayout.class);
    target.vehicleDetailModel = Utils.findRequiredViewAsType(source, R.id.layout_vehicle_detail_model, "field 'vehicleDetailModel'", LinearLayout.class);
    target.vehicleDetailYear = Utils.findRequiredViewAsType(source, R.id.layout_vehicle_detail_year, "field 'vehicleDetailYear'", LinearLayout.class);
    target.vehicleDetailNickName = Utils.findRequiredViewAsType(source, R.id.layout_vehicle_detail_nickname, "field 'vehicleDetailNickName'", LinearLayout.class);
    target.vehicleRemoveLinearLayout = Utils.findRequiredViewAsType(source, R.id.layout_vehicle_detail_remove, "field 'vehicleRemoveLinearLayout'", LinearLayout.class);
    target.vehicleFragmentParent = Utils.findRequiredViewAsType(source, R.id.layout_fragment_vehicle_details, "field 'vehicleFragmentParent'", LinearLayout.class);
    target.switchVehicleAutoAssign = Utils.findRequiredViewAsType(source, R.id.switch_vehicle_auto_assign, "field 'switchVehicleAutoAssign'", Switch.class);
    target.vehicleAutoAssignRelativeLayout = Utils.findRequiredViewAsType(source, R.id.layout_vehicle_auto_assign, "field 'vehicleAutoAssignRelativeLayout'", RelativeLayout.class);
    target.notesView = Utils.findRequiredViewAsType(source, R.id.notesView, "field 'notesView'", TextView.class);
    target.switchVehicleDefault = Utils.findRequiredViewAsType(source, R.id.switch_vehicle_default, "field 'switchVehicleDefault'", Switch.class);
    // This view is bound only for its click handler and is never stored on the fragment.
    view = Utils.findRequiredView(source, R.id.tv_vehicle_remove, "method 'removeVehicle'");
    removeVehicleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeVehicle();
      }
    });
    // Both strings are read by numeric resource id and, unlike the views, are left in place by
    // unbind.
    Resources res = source.getContext().getResources();
    target.vehicleDetailsFragmentTitle = res.getString(2131886575);
    target.vehicleAddYearButtonContentDescription = res.getString(2131886579);
  }

  @Override
  public void unbind() {
    VehiclesDetailsFragment target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on the already-nulled views
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextDropDown = null;
    target.vehicleAddButton = null;
    target.vehicleDetailOdometer = null;
    target.vehicleDetailKind = null;
    target.vehicleDetailMake = null;
    target.vehicleDetailModel = null;
    target.vehicleDetailYear = null;
    target.vehicleDetailNickName = null;
    target.vehicleRemoveLinearLayout = null;
    target.vehicleFragmentParent = null;
    target.switchVehicleAutoAssign = null;
    target.vehicleAutoAssignRelativeLayout = null;
    target.notesView = null;
    target.switchVehicleDefault = null;

    // Removing the listeners stops these views from holding the anonymous handlers, which capture
    // the fragment.
    vehicleAddButtonView.setOnClickListener(null);
    vehicleAddButtonView = null;
    removeVehicleView.setOnClickListener(null);
    removeVehicleView = null;
  }
}
