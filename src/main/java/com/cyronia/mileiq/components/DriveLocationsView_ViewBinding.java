/*
 * Binds a DriveLocationsView's view fields, one click handler and two string resources from a
 * source view, and releases them again in unbind. Each lookup goes through ButterKnife's Utils
 * helpers, which fail with the given field description when a required id is missing or has the
 * wrong type. The start container is the only view given a click listener, and it is also kept in
 * this class so unbind can detach that listener. unbind works once; a second call throws because
 * target is already null.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class DriveLocationsView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private DriveLocationsView target;

  /**
   * Kept so unbind can remove the click listener after the target's own fields have been cleared.
   */
  private View driveLocationStartContainerView;

  public DriveLocationsView_ViewBinding(DriveLocationsView target) {
    // Uses the target itself as the root for all lookups.
    this(target, target);
  }

  public DriveLocationsView_ViewBinding(final DriveLocationsView target, View source) {
    this.target = target;

    target.driveLocationStartProgress = Utils.findRequiredViewAsType(source, R.id.drive_location_start_progress, "field 'driveLocationStartProgress'", ProgressBar.class);
    target.driveLocationStopProgress = Utils.findRequiredViewAsType(source, R.id.drive_location_stop_progress, "field 'driveLocationStopProgress'", ProgressBar.class);
    target.driveCardJoinGraphic = Utils.findRequiredViewAsType(source, R.id.drive_card_join_graphic, "field 'driveCardJoinGraphic'", ImageView.class);
    target.driveTimeStart = Utils.findRequiredViewAsType(source, R.id.drive_time_start, "field 'driveTimeStart'", TextView.class);
    target.driveLocationStart = Utils.findRequiredViewAsType(source, R.id.drive_location_start, "field 'driveLocationStart'", EditText.class);
    // Looked up as a plain View first so the same object serves both the typed field and the click
    // listener; the description names both uses for the error message.
    View view = Utils.findRequiredView(source, R.id.drive_location_start_container_layout, "field 'driveLocationStartContainerLayout' and method 'onDriveLocationStartContainerClick'");
    target.driveLocationStartContainerLayout = Utils.castView(view, R.id.drive_location_start_container_layout, "field 'driveLocationStartContainerLayout'", RelativeLayout.class);
    driveLocationStartContainerView = view;
    // ButterKnife's DebouncingOnClickListener filters repeated clicks before doClick forwards to
    // the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDriveLocationStartContainerClick();
      }
    });
    target.roundTripSummaryBar = Utils.findRequiredViewAsType(source, R.id.round_trip_location_summary_bar, "field 'roundTripSummaryBar'", ViewGroup.class);
    target.locationTextLayout = Utils.findRequiredViewAsType(source, R.id.card_location_layout, "field 'locationTextLayout'", RelativeLayout.class);
    target.driveLocationEndContainerLayout = Utils.findRequiredViewAsType(source, R.id.drive_location_end_container_layout, "field 'driveLocationEndContainerLayout'", RelativeLayout.class);
    // Bound as a plain View because no narrower type is needed for this field.
    target.startEndSeparator = Utils.findRequiredView(source, R.id.rt_start_end_separator, "field 'startEndSeparator'");
    target.driveLocationTop = Utils.findRequiredViewAsType(source, R.id.drive_location_top, "field 'driveLocationTop'", LinearLayout.class);
    target.driveTimeStop = Utils.findRequiredViewAsType(source, R.id.drive_time_stop, "field 'driveTimeStop'", TextView.class);
    target.driveLocationStop = Utils.findRequiredViewAsType(source, R.id.drive_location_stop, "field 'driveLocationStop'", EditText.class);
    target.driveLocationBottom = Utils.findRequiredViewAsType(source, R.id.drive_location_bottom, "field 'driveLocationBottom'", LinearLayout.class);
    target.startLocationContainerImage = Utils.findRequiredViewAsType(source, R.id.start_location_image_view, "field 'startLocationContainerImage'", ImageView.class);
    target.endLocationContainerImage = Utils.findRequiredViewAsType(source, R.id.end_location_image_view, "field 'endLocationContainerImage'", ImageView.class);
    target.roundTripDriveCount = Utils.findRequiredViewAsType(source, R.id.round_trip_drives_count_text, "field 'roundTripDriveCount'", TextView.class);
    target.roundTripDurationText = Utils.findRequiredViewAsType(source, R.id.round_trip_during_text, "field 'roundTripDurationText'", TextView.class);

    // The two strings are read once at bind time and are not cleared by unbind.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.stopIntervalMinute = res.getString(R.string.round_trip_interval_minute);
    target.stopIntervalHour = res.getString(R.string.round_trip_interval_hour);
  }

  @Override
  public void unbind() {
    DriveLocationsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call hits the exception above.
    this.target = null;

    target.driveLocationStartProgress = null;
    target.driveLocationStopProgress = null;
    target.driveCardJoinGraphic = null;
    target.driveTimeStart = null;
    target.driveLocationStart = null;
    target.driveLocationStartContainerLayout = null;
    target.roundTripSummaryBar = null;
    target.locationTextLayout = null;
    target.driveLocationEndContainerLayout = null;
    target.startEndSeparator = null;
    target.driveLocationTop = null;
    target.driveTimeStop = null;
    target.driveLocationStop = null;
    target.driveLocationBottom = null;
    target.startLocationContainerImage = null;
    target.endLocationContainerImage = null;
    target.roundTripDriveCount = null;
    target.roundTripDurationText = null;

    // Detaching the listener drops its reference to the old target, so the view no longer holds
    // the unbound object.
    driveLocationStartContainerView.setOnClickListener(null);
    driveLocationStartContainerView = null;
  }
}
