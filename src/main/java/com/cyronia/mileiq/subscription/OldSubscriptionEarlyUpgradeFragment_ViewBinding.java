/*
 * Connects OldSubscriptionEarlyUpgradeFragment's annotated fields and click methods to views. The
 * constructor looks up each required view in the inflated layout, casts it into the matching
 * field, wires the three buttons to debounced click handlers, and loads the title string. unbind
 * clears every field and listener and may be called only once. The fragment holds this object as
 * the Unbinder returned by ButterKnife.bind and calls unbind in onDetach.
 */
package com.cyronia.mileiq.subscription;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class OldSubscriptionEarlyUpgradeFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbound; unbind uses it to reject a second call.
   */
  private OldSubscriptionEarlyUpgradeFragment target;

  /**
   * The button views are kept separately so unbind can remove their click listeners after the
   * fields are cleared.
   */
  private View dismissButtonView;

  private View annualUpgradeButtonView;

  private View monthlyUpgradeButtonView;

  public OldSubscriptionEarlyUpgradeFragment_ViewBinding(final OldSubscriptionEarlyUpgradeFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming the field and method when the layout
    // lacks the view.
    view = Utils.findRequiredView(source, R.id.dismiss_button, "field 'dismissButton' and method 'goToMainActivity'");
    target.dismissButton = Utils.castView(view, R.id.dismiss_button, "field 'dismissButton'", BrandButton.class);
    dismissButtonView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the main thread
    // re-enables clicks; that flag is shared by all such listeners, so rapid taps across these
    // buttons run only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goToMainActivity(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.annual_upgrade_button, "field 'annualUpgradeButton' and method 'annualUpgradePressed'");
    target.annualUpgradeButton = Utils.castView(view, R.id.annual_upgrade_button, "field 'annualUpgradeButton'", BrandButton.class);
    annualUpgradeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.annualUpgradePressed(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.monthly_upgrade_button, "field 'monthlyUpgradeButton' and method 'monthlyUpgradePressed'");
    target.monthlyUpgradeButton = Utils.castView(view, R.id.monthly_upgrade_button, "field 'monthlyUpgradeButton'", BrandButton.class);
    monthlyUpgradeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.monthlyUpgradePressed(clickedView);
      }
    });
    // findRequiredViewAsType also checks that the view is a TextView, throwing if it is missing or
    // of another type.
    target.subscriptionOptionMonthlyCost = Utils.findRequiredViewAsType(source, R.id.subscription_option_monthly_cost, "field 'subscriptionOptionMonthlyCost'", TextView.class);
    target.subscriptionOptionAnnualCost = Utils.findRequiredViewAsType(source, R.id.subscription_option_annual_cost, "field 'subscriptionOptionAnnualCost'", TextView.class);
    target.subscriptionOptionAnnualSavings = Utils.findRequiredViewAsType(source, R.id.subscription_option_annual_savings, "field 'subscriptionOptionAnnualSavings'", TextView.class);
    target.headingText = Utils.findRequiredViewAsType(source, R.id.heading_text, "field 'headingText'", TextView.class);
    target.subtitleText = Utils.findRequiredViewAsType(source, R.id.subtitle_text, "field 'subtitleText'", TextView.class);
    target.lowerSubtitleText = Utils.findRequiredViewAsType(source, R.id.lower_subtitle_text, "field 'lowerSubtitleText'", TextView.class);
    target.dismissText = Utils.findRequiredViewAsType(source, R.id.dismiss_text, "field 'dismissText'", TextView.class);
    target.monthlyLabelText = Utils.findRequiredViewAsType(source, R.id.subscription_option_monthly_label, "field 'monthlyLabelText'", TextView.class);
    target.annualLabelText = Utils.findRequiredViewAsType(source, R.id.subscription_option_annual_label, "field 'annualLabelText'", TextView.class);
    target.valueText = Utils.findRequiredViewAsType(source, R.id.subscription_valueprop_cost, "field 'valueText'", TextView.class);
    // Read from the layout view's context at bind time.
    target.subscriptionFragmentTitle = source.getContext().getResources().getString(2131887855);
  }

  @Override
  public void unbind() {
    OldSubscriptionEarlyUpgradeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind hits the check above.
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the destroyed layout.
    target.dismissButton = null;
    target.annualUpgradeButton = null;
    target.monthlyUpgradeButton = null;
    target.subscriptionOptionMonthlyCost = null;
    target.subscriptionOptionAnnualCost = null;
    target.subscriptionOptionAnnualSavings = null;
    target.headingText = null;
    target.subtitleText = null;
    target.lowerSubtitleText = null;
    target.dismissText = null;
    target.monthlyLabelText = null;
    target.annualLabelText = null;
    target.valueText = null;

    // Removing the listeners stops the views from holding the fragment through the handlers.
    dismissButtonView.setOnClickListener(null);
    dismissButtonView = null;
    annualUpgradeButtonView.setOnClickListener(null);
    annualUpgradeButtonView = null;
    monthlyUpgradeButtonView.setOnClickListener(null);
    monthlyUpgradeButtonView = null;
  }
}
