/*
 * Connects SubscriptionEarlyUpgradeFragment to its inflated layout. The constructor finds three
 * buttons, casts each one to BrandButton, stores it in the fragment and attaches a click listener
 * that calls the matching handler. It then finds ten text views and reads the subscription title
 * string from the source view's resources. unbind may run once: it nulls all thirteen view fields
 * in the fragment and removes the three click listeners, and leaves the title string in place.
 */
package com.cyronia.mileiq.subscription;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

public class SubscriptionEarlyUpgradeFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  private SubscriptionEarlyUpgradeFragment target;

  /**
   * The three clickable views are kept here as well as in the fragment, so unbind can still detach
   * their listeners after the fragment's fields have been nulled.
   */
  private View dismissButtonView;

  private View annualUpgradeButtonView;

  private View monthlyUpgradeButtonView;

  public SubscriptionEarlyUpgradeFragment_ViewBinding(
      final SubscriptionEarlyUpgradeFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method and appears in the exception if the id
    // is missing. castView then throws likewise if the view is not a BrandButton.
    view = Utils.findRequiredView(source, R.id.early_upgrade_dismiss_button, "field 'dismissButton' and method 'goToMainActivity'");
    target.dismissButton = Utils.castView(view, R.id.early_upgrade_dismiss_button, "field 'dismissButton'", BrandButton.class);
    dismissButtonView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables them, so a
    // double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToMainActivity(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.early_upgrade_annual_upgrade_button, "field 'annualUpgradeButton' and method 'annualUpgradePressed'");
    target.annualUpgradeButton = Utils.castView(view, R.id.early_upgrade_annual_upgrade_button, "field 'annualUpgradeButton'", BrandButton.class);
    annualUpgradeButtonView = view;
    // Each purchase button gets its own listener that calls only its own handler, so the annual
    // and monthly paths stay apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.annualUpgradePressed(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.early_upgrade_monthly_upgrade_button, "field 'monthlyUpgradeButton' and method 'monthlyUpgradePressed'");
    target.monthlyUpgradeButton = Utils.castView(view, R.id.early_upgrade_monthly_upgrade_button, "field 'monthlyUpgradeButton'", BrandButton.class);
    monthlyUpgradeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.monthlyUpgradePressed(v);
      }
    });
    // Each required lookup throws an IllegalStateException at bind time if its id is absent or the
    // view is not a TextView.
    target.subscriptionOptionMonthlyCost = Utils.findRequiredViewAsType(source, R.id.early_upgrade_monthly_cost, "field 'subscriptionOptionMonthlyCost'", TextView.class);
    target.subscriptionOptionAnnualCost = Utils.findRequiredViewAsType(source, R.id.early_upgrade_annual_cost, "field 'subscriptionOptionAnnualCost'", TextView.class);
    target.subscriptionOptionAnnualSavings = Utils.findRequiredViewAsType(source, R.id.early_upgrade_annual_savings, "field 'subscriptionOptionAnnualSavings'", TextView.class);
    target.headingText = Utils.findRequiredViewAsType(source, R.id.early_upgrade_heading_text, "field 'headingText'", TextView.class);
    target.subtitleText = Utils.findRequiredViewAsType(source, R.id.early_upgrade_subtitle_text, "field 'subtitleText'", TextView.class);
    target.lowerSubtitleText = Utils.findRequiredViewAsType(source, R.id.early_upgrade_lower_subtitle_text, "field 'lowerSubtitleText'", TextView.class);
    target.dismissText = Utils.findRequiredViewAsType(source, R.id.early_upgrade_dismiss_text, "field 'dismissText'", TextView.class);
    target.monthlyLabelText = Utils.findRequiredViewAsType(source, R.id.early_upgrade_monthly_label_text, "field 'monthlyLabelText'", TextView.class);
    target.annualLabelText = Utils.findRequiredViewAsType(source, R.id.early_upgrade_annual_label_text, "field 'annualLabelText'", TextView.class);
    target.valueText = Utils.findRequiredViewAsType(source, R.id.early_upgrade_value_text, "field 'valueText'", TextView.class);
    // The title is taken from the bound view's context resources, so it follows that context's
    // configuration, such as its locale.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.subscriptionFragmentTitle = res.getString(R.string.title_activity_subscription);
  }

  @Override
  public void unbind() {
    SubscriptionEarlyUpgradeFragment target = this.target;
    // Guards against a second call, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Removing the listeners stops the views from holding the fragment through their click
    // callbacks once the fields are cleared.
    dismissButtonView.setOnClickListener(null);
    dismissButtonView = null;
    annualUpgradeButtonView.setOnClickListener(null);
    annualUpgradeButtonView = null;
    monthlyUpgradeButtonView.setOnClickListener(null);
    monthlyUpgradeButtonView = null;
  }
}
