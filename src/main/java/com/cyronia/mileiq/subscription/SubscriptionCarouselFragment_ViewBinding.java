/*
 * Copies the fragment's bound views and title string from a root view into its fields, and clears
 * those views again on unbind. The constructor looks up each required view by id, checks its type,
 * assigns it directly to the fragment's package-visible fields and reads the title from the source
 * view's resources. Each binding can be cleared only once.
 */
package com.cyronia.mileiq.subscription;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.ViewPagerCircularIndicator;

public class SubscriptionCarouselFragment_ViewBinding implements Unbinder {
    private SubscriptionCarouselFragment target;

    /**
     * Each lookup throws if the id is missing from the layout or has another type, so the layout
     * must contain all seven views.
     */
    public SubscriptionCarouselFragment_ViewBinding(SubscriptionCarouselFragment target, View source) {
        this.target = target;

        target.subscription_persona_viewpager = Utils.findRequiredViewAsType(source, R.id.subscription_persona_viewpager, "field 'subscription_persona_viewpager'", ViewPager.class);
        target.subscriptionHeader = Utils.findRequiredViewAsType(source, R.id.subscriptionHeader, "field 'subscriptionHeader'", RelativeLayout.class);
        target.subscription_header_drives_value_left = Utils.findRequiredViewAsType(source, R.id.subscription_header_drives_value_left, "field 'subscription_header_drives_value_left'", TextView.class);
        target.subscription_persona_viewpager_indicator = Utils.findRequiredViewAsType(source, R.id.subscription_persona_viewpager_indicator, "field 'subscription_persona_viewpager_indicator'", ViewPagerCircularIndicator.class);
        target.fragment_generic_toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_generic_toolbar, "field 'fragment_generic_toolbar'", Toolbar.class);
        target.drives_left_this_month_text = Utils.findRequiredViewAsType(source, R.id.drives_left_this_month_text, "field 'drives_left_this_month_text'", TextView.class);
        target.subscription_information_container = Utils.findRequiredViewAsType(source, R.id.subscription_information_container, "field 'subscription_information_container'", RelativeLayout.class);
        // Resolved from the source view's context, so the title is set even though it is not a
        // view.
        target.subscriptionFragmentTitle = source.getContext().getResources().getString(R.string.hamburger_type_purchase);

    }

    @Override
    public void unbind() {
        // Clearing target first turns a second unbind into the exception below rather than a
        // repeat.
        SubscriptionCarouselFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The title string is left in place; only the seven view fields are nulled.
        target.subscription_persona_viewpager = null;
        target.subscriptionHeader = null;
        target.subscription_header_drives_value_left = null;
        target.subscription_persona_viewpager_indicator = null;
        target.fragment_generic_toolbar = null;
        target.drives_left_this_month_text = null;
        target.subscription_information_container = null;

    }
}
