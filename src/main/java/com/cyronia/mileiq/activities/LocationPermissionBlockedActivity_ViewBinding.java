/*
 * Connects LocationPermissionBlockedActivity to its layout. The constructor looks up the settings
 * button and the help text by id, stores them in the activity's fields and gives each its own
 * click listener, calling goToAppSettingsPage and showHelpPage. unbind clears both fields and both
 * listeners, and works only once per binding.
 */
package com.cyronia.mileiq.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

public class LocationPermissionBlockedActivity_ViewBinding implements Unbinder {
  private LocationPermissionBlockedActivity target;

  private View settingsButtonView;

  private View helpTextView;

  public LocationPermissionBlockedActivity_ViewBinding(
      final LocationPermissionBlockedActivity target, View source) {
    this.target = target;

    View view;
    // The view variable is reused for the second lookup, so each view is copied into its own field
    // before it is overwritten.
    view = Utils.findRequiredView(source, R.id.location_permission_blocked_setting_bttn, "field 'location_permission_blocked_setting_bttn' and method 'goToAppSettingsPage'");
    target.location_permission_blocked_setting_bttn = Utils.castView(view, R.id.location_permission_blocked_setting_bttn, "field 'location_permission_blocked_setting_bttn'", BrandButton.class);
    // Stored separately so unbind can remove this listener after the activity's field has been
    // cleared.
    settingsButtonView = view;
    // DebouncingOnClickListener drops a tap that follows another too closely, so one quick double
    // tap opens the settings page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToAppSettingsPage();
      }
    });
    // The help text is a TextView, yet it takes clicks the same way as the button, through its own
    // listener.
    view = Utils.findRequiredView(source, R.id.location_permission_blocked_need_help_txt, "field 'location_permission_blocked_need_help_txt' and method 'showHelpPage'");
    target.location_permission_blocked_need_help_txt = Utils.castView(view, R.id.location_permission_blocked_need_help_txt, "field 'location_permission_blocked_need_help_txt'", TextView.class);
    helpTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHelpPage();
      }
    });
  }

  @Override
  public void unbind() {
    LocationPermissionBlockedActivity target = this.target;
    // A null target means unbind already ran, so the second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.location_permission_blocked_setting_bttn = null;
    target.location_permission_blocked_need_help_txt = null;

    // Both listeners are removed so the views no longer call into an activity that has been
    // destroyed.
    settingsButtonView.setOnClickListener(null);
    settingsButtonView = null;
    helpTextView.setOnClickListener(null);
    helpTextView = null;
  }
}
