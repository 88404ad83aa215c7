/*
 * Looks up the six views DriveUngroupFragment needs by id and assigns them to its fields; the
 * required-view helpers fail with an exception naming the field when a view is missing or has the
 * wrong type. unbind nulls all six fields and throws if called a second time. It is created
 * through ButterKnife.bind in onCreateView and unbound in onDestroyView.
 */
package com.cyronia.mileiq.drivelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class DriveUngroupFragment_ViewBinding implements Unbinder {
  private DriveUngroupFragment target;

  public DriveUngroupFragment_ViewBinding(DriveUngroupFragment target, View source) {
    this.target = target;

    target.ungroupFirstDriveLayout = Utils.findRequiredViewAsType(source, R.id.join_drive_1, "field \'ungroupFirstDriveLayout\'", FrameLayout.class);
    target.ungroupSecondDriveLayout = Utils.findRequiredViewAsType(source, R.id.join_drive_2, "field \'ungroupSecondDriveLayout\'", FrameLayout.class);
    target.ungroupRountTripLayout = Utils.findRequiredViewAsType(source, R.id.join_drive_3, "field \'ungroupRountTripLayout\'", FrameLayout.class);
    target.ungroupDriveAnimationContainer = Utils.findRequiredViewAsType(source, R.id.join_drive_animation_container, "field \'ungroupDriveAnimationContainer\'", ViewGroup.class);
    target.ungroupProgress = Utils.findRequiredViewAsType(source, R.id.join_progress, "field \'ungroupProgress\'", ViewGroup.class);
    // The untyped lookup is used because this field is declared as a plain View.
    target.ungroupWidget = Utils.findRequiredView(source, R.id.join_widget, "field \'ungroupWidget\'");
  }

  @Override
  public void unbind() {
    DriveUngroupFragment target = this.target;
    // target is nulled below, so this check makes a second unbind fail instead of silently doing
    // nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ungroupFirstDriveLayout = null;
    target.ungroupSecondDriveLayout = null;
    target.ungroupRountTripLayout = null;
    target.ungroupDriveAnimationContainer = null;
    target.ungroupProgress = null;
    target.ungroupWidget = null;
  }
}
