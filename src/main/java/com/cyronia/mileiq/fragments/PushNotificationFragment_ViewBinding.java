/*
 * Fills PushNotificationFragment's view fields from an inflated layout and clears them again.
 * ButterKnife.bind finds this class by appending _ViewBinding to the target's class name. The
 * constructor performs every lookup up front, and unbind nulls the same fields once.
 */
package com.cyronia.mileiq.fragments;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.cyronia.mileiq.R;

import butterknife.internal.Utils;

/**
 * {@link Unbinder} Class that binds View and fills the Fields of {@link PushNotificationFragment} Class.
 */
public class PushNotificationFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private PushNotificationFragment target;

  /**
   * Each lookup is a required one, so it fails if the id is missing from the layout or the view is
   * not of the expected type. The field-name string appears in that failure message.
   */
  public PushNotificationFragment_ViewBinding(PushNotificationFragment target, View source) {
    this.target = target;

    target.driveNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.push_notifications_card_drive_notifications_switch, "field 'driveNotificationSwitch'", Switch.class);
    target.driveClassificationStatusText = Utils.findRequiredViewAsType(source, R.id.push_notifications_status_text_1, "field 'driveClassificationStatusText'", TextView.class);
    // The card and all three radio buttons are bound, although the fragment itself reads only the
    // switches, status texts and radio group.
    target.driveClassificationCardView = Utils.findRequiredViewAsType(source, R.id.push_notifications_card_drive_classification, "field 'driveClassificationCardView'", CardView.class);
    target.driveClassificationRadioGroup = Utils.findRequiredViewAsType(source, R.id.push_notifications_radiogroup_drive, "field 'driveClassificationRadioGroup'", RadioGroup.class);
    target.eachDriveRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button_on_drive, "field 'eachDriveRadioButton'", RadioButton.class);
    target.dailyDriveRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button_daily_drive, "field 'dailyDriveRadioButton'", RadioButton.class);
    target.weeklyDriveRadioButton = Utils.findRequiredViewAsType(source, R.id.radio_button_tomorrow_drive, "field 'weeklyDriveRadioButton'", RadioButton.class);
    target.discountNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.push_notifications_card_discount_switch, "field 'discountNotificationSwitch'", Switch.class);
    target.discountNotificationStatusText = Utils.findRequiredViewAsType(source, R.id.push_notifications_status_text_2, "field 'discountNotificationStatusText'", TextView.class);
    target.featureNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.push_notifications_card_features_switch, "field 'featureNotificationSwitch'", Switch.class);
    target.featureNotificationStatusText = Utils.findRequiredViewAsType(source, R.id.push_notifications_status_text_3, "field 'featureNotificationStatusText'", TextView.class);
  }

  @Override
  public void unbind() {
    PushNotificationFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target reference is cleared before the fields, so the binder does not keep the fragment
    // alive.
    this.target = null;

    target.driveNotificationSwitch = null;
    target.driveClassificationStatusText = null;
    target.driveClassificationCardView = null;
    target.driveClassificationRadioGroup = null;
    target.eachDriveRadioButton = null;
    target.dailyDriveRadioButton = null;
    target.weeklyDriveRadioButton = null;
    target.discountNotificationSwitch = null;
    target.discountNotificationStatusText = null;
    target.featureNotificationSwitch = null;
    target.featureNotificationStatusText = null;
  }
}
