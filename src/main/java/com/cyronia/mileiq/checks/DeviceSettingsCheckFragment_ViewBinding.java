/*
 * Binds DeviceSettingsCheckFragment's five views, its action button and two accessibility strings
 * into its fields, and sends action-button clicks to onCheckFixLabelClicked. unbind clears those
 * view fields and the click listener, so neither the fragment nor the listener keeps references,
 * and it throws if called twice.
 */
package com.cyronia.mileiq.checks;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

public class DeviceSettingsCheckFragment_ViewBinding implements Unbinder {
  private DeviceSettingsCheckFragment target;

  private View actionButtonView;

  public DeviceSettingsCheckFragment_ViewBinding(final DeviceSettingsCheckFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing from the layout or the view is not of the given type.
    target.checkNumLabel = Utils.findRequiredViewAsType(source, R.id.check_num_label, "field 'checkNumLabel'", TextView.class);
    target.checkVerificationStatus = Utils.findRequiredViewAsType(source, R.id.check_verification_status, "field 'checkVerificationStatus'", ImageView.class);
    target.checkName = Utils.findRequiredViewAsType(source, R.id.check_name_label, "field 'checkName'", TextView.class);
    target.checkDescription = Utils.findRequiredViewAsType(source, R.id.check_description_label, "field 'checkDescription'", TextView.class);
    target.checkStepsToFix = Utils.findRequiredViewAsType(source, R.id.check_fix_steps_label, "field 'checkStepsToFix'", TextView.class);
    // The action button is looked up once as a View for the click listener, then cast to
    // BrandButton for the field.
    view = Utils.findRequiredView(source, R.id.check_action_btn, "field 'actionButton' and method 'onCheckFixLabelClicked'");
    target.actionButton = Utils.castView(view, R.id.check_action_btn, "field 'actionButton'", BrandButton.class);
    actionButtonView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a double tap triggers one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckFixLabelClicked();
      }
    });

    Resources res = source.getContext().getResources();
    target.contentDescriptionSettingsNotTuned = res.getString(R.string.content_description_setting_not_tuned);
    target.contentDescriptionSettingsIsTuned = res.getString(R.string.content_description_setting_tuned);
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is set to null, which marks the
    // binding as released.
    DeviceSettingsCheckFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkNumLabel = null;
    target.checkVerificationStatus = null;
    target.checkName = null;
    target.checkDescription = null;
    target.checkStepsToFix = null;
    target.actionButton = null;

    // Removing the listener drops its reference to the fragment.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
  }
}
