/*
 * The constructor finds the required allow button in source, stores it in the activity's field and
 * keeps the view so unbind can detach its listener; unbind clears both references and can run only
 * once.
 */
package com.cyronia.mileiq.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

/**
 * Wires the allow button of ActivityRecognitionPermissionActivity and routes its clicks to
 * allowButtonClick.
 */
public class ActivityRecognitionPermissionActivity_ViewBinding implements Unbinder {
  private ActivityRecognitionPermissionActivity target;

  private View allowButtonView;

  public ActivityRecognitionPermissionActivity_ViewBinding(
      final ActivityRecognitionPermissionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, and the description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.activity_recognition_permission_allow_button, "field 'activityRecognitionPermissionAllowButton' and method 'allowButtonClick'");
    target.activityRecognitionPermissionAllowButton = Utils.castView(view, R.id.activity_recognition_permission_allow_button, "field 'activityRecognitionPermissionAllowButton'", BrandButton.class);
    allowButtonView = view;
    // The debouncing listener drops a click that follows another before the main thread's next
    // turn, so a double tap calls allowButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.allowButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityRecognitionPermissionActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityRecognitionPermissionAllowButton = null;

    allowButtonView.setOnClickListener(null);
    allowButtonView = null;
  }
}
