/*
 * Looks up the views of a SubscriptionFragment layout by id and stores each one into the matching
 * fragment field, then clears all of those fields on unbind. The constructor needs the inflated
 * root as source. Every lookup is required, so a missing id or a view of the wrong class fails
 * right there with an exception naming the field. unbind releases the fragment's hold on the views
 * and can run only once.
 */
package com.cyronia.mileiq.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

public final class SubscriptionFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled. unbind sets it to null, which is how a repeat unbind is detected.
   */
  private SubscriptionFragment target;

  public SubscriptionFragment_ViewBinding(SubscriptionFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType searches source's tree for the id and casts the result to the given
    // class; the quoted text only labels the error if the view is absent or mistyped.
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.subscriptions_parent_layout, "field 'parentLayout'", ConstraintLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_subscription_toolbar, "field 'toolbar'", Toolbar.class);
    target.subscriptionInfo = Utils.findRequiredViewAsType(source, R.id.subscription_info, "field 'subscriptionInfo'", TextView.class);
    target.editSubscriptionInfo = Utils.findRequiredViewAsType(source, R.id.edit_subscription_info, "field 'editSubscriptionInfo'", TextView.class);
    target.editSubscriptionButton = Utils.findRequiredViewAsType(source, R.id.edit_subscription_button, "field 'editSubscriptionButton'", BrandButton.class);
    target.subscriptionPrice = Utils.findRequiredViewAsType(source, R.id.subscription_price, "field 'subscriptionPrice'", TextView.class);
    target.subscriptionDate = Utils.findRequiredViewAsType(source, R.id.subscription_date, "field 'subscriptionDate'", TextView.class);
    target.subscriptionMethod = Utils.findRequiredViewAsType(source, R.id.subscription_payment_method, "field 'subscriptionMethod'", TextView.class);
    target.subscriptionPriceTop = Utils.findRequiredViewAsType(source, R.id.subscription_price_top, "field 'subscriptionPriceTop'", TextView.class);
    target.subscriptionDateTop = Utils.findRequiredViewAsType(source, R.id.subscription_date_top, "field 'subscriptionDateTop'", TextView.class);
    target.subscriptionMethodTop = Utils.findRequiredViewAsType(source, R.id.subscription_payment_method_top, "field 'subscriptionMethodTop'", TextView.class);
    target.tosInfo = Utils.findRequiredViewAsType(source, R.id.tos_info, "field 'tosInfo'", TextView.class);
    // progress is taken as a plain View, so any widget class with this id fits.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.itunesPaymentInfo = Utils.findRequiredViewAsType(source, R.id.itunes_payment_info, "field 'itunesPaymentInfo'", TextView.class);
    target.itunesSupportInfo = Utils.findRequiredViewAsType(source, R.id.itunes_support_info, "field 'itunesSupportInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the fragment's views can still be cleared
    // below.
    SubscriptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the old view tree be collected when the fragment outlives its
    // view.
    target.parentLayout = null;
    target.toolbar = null;
    target.subscriptionInfo = null;
    target.editSubscriptionInfo = null;
    target.editSubscriptionButton = null;
    target.subscriptionPrice = null;
    target.subscriptionDate = null;
    target.subscriptionMethod = null;
    target.subscriptionPriceTop = null;
    target.subscriptionDateTop = null;
    target.subscriptionMethodTop = null;
    target.tosInfo = null;
    target.progress = null;
    target.itunesPaymentInfo = null;
    target.itunesSupportInfo = null;
  }
}
