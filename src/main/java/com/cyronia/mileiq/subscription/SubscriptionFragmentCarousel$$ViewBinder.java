/*
 * Binds the six view fields of a SubscriptionFragmentCarousel to views looked up by resource id in
 * a source, and returns an unbinder that later sets those same fields to null. bind must run
 * before the fragment reads any of the fields. The returned unbinder can be used only once,
 * because a second unbind call throws.
 */
package com.cyronia.mileiq.subscription;

import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.ViewPagerCircularIndicator;

public class SubscriptionFragmentCarousel$$ViewBinder<T extends SubscriptionFragmentCarousel> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup and holds the target, so unbind can clear the
        // same fields that are assigned below.
        Unbinder unbinder = createUnbinder(target);
        // Each lookup passes the id and a field description twice: once to find the view and once
        // to cast it to the field's declared type. A failed lookup or cast can then be reported
        // against this field.
        target.subscription_persona_viewpager = (ViewPager) finder.castView((View) finder.a(source, R.id.subscription_persona_viewpager, "field 'subscription_persona_viewpager'"), R.id.subscription_persona_viewpager, "field 'subscription_persona_viewpager'");
        target.subscription_header_drives_value_left = (TextView) finder.castView((View) finder.a(source, R.id.subscription_header_drives_value_left, "field 'subscription_header_drives_value_left'"), R.id.subscription_header_drives_value_left, "field 'subscription_header_drives_value_left'");
        target.subscription_persona_viewpager_indicator = (ViewPagerCircularIndicator) finder.castView((View) finder.a(source, R.id.subscription_persona_viewpager_indicator, "field 'subscription_persona_viewpager_indicator'"), R.id.subscription_persona_viewpager_indicator, "field 'subscription_persona_viewpager_indicator'");
        target.fragment_generic_toolbar = (Toolbar) finder.castView((View) finder.a(source, R.id.fragment_generic_toolbar, "field 'fragment_generic_toolbar'"), R.id.fragment_generic_toolbar, "field 'fragment_generic_toolbar'");
        target.drives_left_this_month_text = (TextView) finder.castView((View) finder.a(source, R.id.drives_left_this_month_text, "field 'drives_left_this_month_text'"), R.id.drives_left_this_month_text, "field 'drives_left_this_month_text'");
        target.subscription_information_container = (RelativeLayout) finder.castView((View) finder.a(source, R.id.subscription_information_container, "field 'subscription_information_container'"), R.id.subscription_information_container, "field 'subscription_information_container'");
        return unbinder;
    }

    /**
     * Overridable factory, so a subclass can supply an unbinder that clears more fields than the
     * six listed here.
     */
    protected BoundViewUnbinder<T> createUnbinder(T target) {
        return new BoundViewUnbinder<>(target);
    }

    /**
     * Keeps the bound target until unbind runs; a null target marks the bindings as already
     * cleared.
     */
    protected static class BoundViewUnbinder<T extends SubscriptionFragmentCarousel> implements Unbinder {
        private T target;

        protected BoundViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind finds the target already set to null below and throws instead of
            // clearing again.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            clearFields(this.target);
            this.target = null;
        }

        /**
         * Must list the same fields that bind assigns, so that no bound view stays referenced
         * after unbind.
         */
        protected void clearFields(T target) {
            target.subscription_persona_viewpager = null;
            target.subscription_header_drives_value_left = null;
            target.subscription_persona_viewpager_indicator = null;
            target.fragment_generic_toolbar = null;
            target.drives_left_this_month_text = null;
            target.subscription_information_container = null;
        }
    }
}
