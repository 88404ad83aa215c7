/*
 * Binds FrequentDriveReviewFragment's annotated fields to views found by id in the inflated layout
 * and routes clicks on five views to its handler methods. The constructor looks up each view and
 * fails at bind time if a required one is missing or has the wrong type; every clickable view is
 * also kept here. unbind reverses this once: it nulls the fragment's view fields, detaches each
 * click listener and drops the held views, and a second call throws.
 */
package com.cyronia.mileiq.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.ExpandableLinearLayout;

public class FrequentDriveReviewFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the bindings as already released.
   */
  private FrequentDriveReviewFragment target;

  /**
   * Each clickable view is held so unbind can remove its listener; the enable-frequent-drives text
   * and the close button exist only here, because the fragment binds them to methods but not to
   * fields.
   */
  private View frequentDrivesExpandableContainerView;

  private View workHoursDrivesExpandableContainerView;

  private View enableWorkHoursClickableTextView;

  private View enableFrequentDrivesClickableTextView;

  private View promptCloseButtonView;

  public FrequentDriveReviewFragment_ViewBinding(final FrequentDriveReviewFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException quoting the description string when the
    // id is absent from the layout or the view has another type, so layout changes surface here
    // rather than as a later NullPointerException.
    target.frequentDrivesCount = Utils.findRequiredViewAsType(source, R.id.frequent_drives_count, "field 'frequentDrivesCount'", TextView.class);
    target.frequentDrivesRelativeLayout = Utils.findRequiredViewAsType(source, R.id.frequent_drives_relative_layout, "field 'frequentDrivesRelativeLayout'", RelativeLayout.class);
    target.workHoursDrivesCount = Utils.findRequiredViewAsType(source, R.id.work_hours_drives_count, "field 'workHoursDrivesCount'", TextView.class);
    target.syleDorDrivePromptTitle = Utils.findRequiredViewAsType(source, R.id.auto_classified_drive_prompt_title, "field 'syleDorDrivePromptTitle'", TextView.class);
    target.frequentDriveReviewScrollViewContainer = Utils.findRequiredViewAsType(source, R.id.frequent_drive_review_scroll_view_container, "field 'frequentDriveReviewScrollViewContainer'", NestedScrollView.class);
    target.expandableFrequentDriveNotEnabledView = Utils.findRequiredViewAsType(source, R.id.expandable_frequent_drive_disabled_view, "field 'expandableFrequentDriveNotEnabledView'", LinearLayout.class);
    target.expandableFrequentDriveEnabledRecyclerView = Utils.findRequiredViewAsType(source, R.id.expandable_frequent_drive_enabled_recycler_view, "field 'expandableFrequentDriveEnabledRecyclerView'", RecyclerView.class);
    // Separators are plain View fields, so only their presence is checked, with no cast.
    target.frequentDriveExpandableViewSeparator = Utils.findRequiredView(source, R.id.frequent_drive_expandable_view_separator, "field 'frequentDriveExpandableViewSeparator'");
    target.workHoursExpandableViewSeparator = Utils.findRequiredView(source, R.id.work_hours_expandable_view_separator, "field 'workHoursExpandableViewSeparator'");
    target.workHoursNotEnabledView = Utils.findRequiredViewAsType(source, R.id.work_hours_not_enabled_view, "field 'workHoursNotEnabledView'", LinearLayout.class);
    // A view that is both a field and a click target is found once and then cast, so the same
    // instance gets the listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.frequent_drives_expandable_container, "field 'frequentDrivesExpandableContainer' and method 'toggleFrequentDrivesItem'");
    target.frequentDrivesExpandableContainer = Utils.castView(view, R.id.frequent_drives_expandable_container, "field 'frequentDrivesExpandableContainer'", ExpandableLinearLayout.class);
    frequentDrivesExpandableContainerView = view;
    // ButterKnife's debouncing ignores any further debounced click until its re-enable Runnable
    // runs on the main looper, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleFrequentDrivesItem();
      }
    });
    target.driveSummaryListLinearLayoutContainer = Utils.findRequiredViewAsType(source, R.id.drive_summary_list_linear_layout_container, "field 'driveSummaryListLinearLayoutContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.work_hours_drives_expandable_container, "field 'workHoursDrivesExpandableContainer' and method 'expandWorkHoursItem'");
    target.workHoursDrivesExpandableContainer = Utils.castView(view, R.id.work_hours_drives_expandable_container, "field 'workHoursDrivesExpandableContainer'", ExpandableLinearLayout.class);
    workHoursDrivesExpandableContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expandWorkHoursItem();
      }
    });
    target.driveSummaryRecyclerView = Utils.findRequiredViewAsType(source, R.id.drive_summary_recycler_view, "field 'driveSummaryRecyclerView'", RecyclerView.class);
    target.workHoursSetupDescription = Utils.findRequiredViewAsType(source, R.id.work_hours_setup_description, "field 'workHoursSetupDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.enable_work_hours_clickable_text, "field 'enableWorkHoursClickableText' and method 'launchWorkHours'");
    target.enableWorkHoursClickableText = Utils.castView(view, R.id.enable_work_hours_clickable_text, "field 'enableWorkHoursClickableText'", TextView.class);
    enableWorkHoursClickableTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.launchWorkHours();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.fd_reviewfragment_progress, "field 'progressBar'", ProgressBar.class);
    target.autoClassificationAllDrives = Utils.findRequiredViewAsType(source, R.id.auto_classification_all_drives, "field 'autoClassificationAllDrives'", TextView.class);
    // Method-only binding: the description names no field because the fragment never stores this
    // view.
    view = Utils.findRequiredView(source, R.id.enable_frequent_drives_clickable_text, "method 'launchEnableFrequentDrives'");
    enableFrequentDrivesClickableTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.launchEnableFrequentDrives();
      }
    });
    view = Utils.findRequiredView(source, R.id.prompt_close_button, "method 'closeDialog'");
    promptCloseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeDialog();
      }
    });
  }

  @Override
  public void unbind() {
    FrequentDriveReviewFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed view hierarchy; any
    // later use of them in the fragment throws NullPointerException.
    target.frequentDrivesCount = null;
    target.frequentDrivesRelativeLayout = null;
    target.workHoursDrivesCount = null;
    target.syleDorDrivePromptTitle = null;
    target.frequentDriveReviewScrollViewContainer = null;
    target.expandableFrequentDriveNotEnabledView = null;
    target.expandableFrequentDriveEnabledRecyclerView = null;
    target.frequentDriveExpandableViewSeparator = null;
    target.workHoursExpandableViewSeparator = null;
    target.workHoursNotEnabledView = null;
    target.frequentDrivesExpandableContainer = null;
    target.driveSummaryListLinearLayoutContainer = null;
    target.workHoursDrivesExpandableContainer = null;
    target.driveSummaryRecyclerView = null;
    target.workHoursSetupDescription = null;
    target.enableWorkHoursClickableText = null;
    target.progressBar = null;
    target.autoClassificationAllDrives = null;

    // The anonymous listeners capture target, so removing them stops these views from keeping the
    // fragment reachable or calling its handlers.
    frequentDrivesExpandableContainerView.setOnClickListener(null);
    frequentDrivesExpandableContainerView = null;
    workHoursDrivesExpandableContainerView.setOnClickListener(null);
    workHoursDrivesExpandableContainerView = null;
    enableWorkHoursClickableTextView.setOnClickListener(null);
    enableWorkHoursClickableTextView = null;
    enableFrequentDrivesClickableTextView.setOnClickListener(null);
    enableFrequentDrivesClickableTextView = null;
    promptCloseButtonView.setOnClickListener(null);
    promptCloseButtonView = null;
  }
}
