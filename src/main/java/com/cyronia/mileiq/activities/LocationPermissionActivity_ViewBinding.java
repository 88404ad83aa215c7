/*
 * Connects LocationPermissionActivity to its layout. The constructor finds each required view by
 * id, casts it and stores it in the activity's fields, and wires the allow button to
 * continueButtonClick. unbind undoes all of this once, clearing the activity's fields and the
 * stored button reference.
 */
package com.cyronia.mileiq.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

public class LocationPermissionActivity_ViewBinding implements Unbinder {
  private LocationPermissionActivity target;

  private View allowButtonView;

  public LocationPermissionActivity_ViewBinding(final LocationPermissionActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string is only used in the exception message if the layout has no view with
    // this id.
    view = Utils.findRequiredView(source, R.id.location_permission_allow_button, "field 'location_permission_allow_button' and method 'continueButtonClick'");
    target.location_permission_allow_button = Utils.castView(view, R.id.location_permission_allow_button, "field 'location_permission_allow_button'", BrandButton.class);
    // Kept so unbind can remove the listener after the target's field has been set to null.
    allowButtonView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap does not request the permission twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.continueButtonClick();
      }
    });
    target.locationPermissionDetail = Utils.findRequiredViewAsType(source, R.id.location_permission_detail, "field 'locationPermissionDetail'", TextView.class);
    target.locationPermissionPrivacy = Utils.findRequiredViewAsType(source, R.id.location_permission_privacy, "field 'locationPermissionPrivacy'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationPermissionActivity target = this.target;
    // target doubles as the "still bound" flag. A second unbind call finds it null and throws
    // instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.location_permission_allow_button = null;
    target.locationPermissionDetail = null;
    target.locationPermissionPrivacy = null;

    allowButtonView.setOnClickListener(null);
    allowButtonView = null;
  }
}
