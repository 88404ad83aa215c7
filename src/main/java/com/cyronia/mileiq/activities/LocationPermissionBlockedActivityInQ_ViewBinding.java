/*
 * Connects LocationPermissionBlockedActivityInQ to its layout. The constructor finds the allow
 * button and two text views by id, stores them in the activity's fields and points the button at
 * onClickAllowButton. unbind clears those fields and the button's listener, and can run only once
 * per binding.
 */
package com.cyronia.mileiq.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

public class LocationPermissionBlockedActivityInQ_ViewBinding implements Unbinder {
  private LocationPermissionBlockedActivityInQ target;

  private View allowButtonView;

  public LocationPermissionBlockedActivityInQ_ViewBinding(
      final LocationPermissionBlockedActivityInQ target, View source) {
    this.target = target;

    View view;
    // If the layout has no view with this id, the description string is used in the exception
    // message.
    view = Utils.findRequiredView(source, R.id.location_permission_allow_button, "field 'locationPermissionAllowButton' and method 'onClickAllowButton'");
    // castView checks that the found view really is a BrandButton before storing it in the field.
    target.locationPermissionAllowButton = Utils.castView(view, R.id.location_permission_allow_button, "field 'locationPermissionAllowButton'", BrandButton.class);
    allowButtonView = view;
    // Taps that follow another too closely are ignored, so a double tap cannot send two permission
    // requests at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAllowButton();
      }
    });
    target.locationPermissionTitle = Utils.findRequiredViewAsType(source, R.id.location_permission_text, "field 'locationPermissionTitle'", TextView.class);
    target.locationPermissionDetail = Utils.findRequiredViewAsType(source, R.id.location_permission_detail, "field 'locationPermissionDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationPermissionBlockedActivityInQ target = this.target;
    // A null target means unbind already ran. A second call throws IllegalStateException instead
    // of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationPermissionAllowButton = null;
    target.locationPermissionTitle = null;
    target.locationPermissionDetail = null;

    // The listener is removed through the stored view because the activity's button field was
    // already cleared just above.
    allowButtonView.setOnClickListener(null);
    allowButtonView = null;
  }
}
