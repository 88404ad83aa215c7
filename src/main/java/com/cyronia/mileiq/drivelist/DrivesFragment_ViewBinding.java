/*
 * Wires a DrivesFragment to the views of its layout and later undoes that wiring. The constructor
 * looks up each view in the source hierarchy by resource id, checks its type, and stores it in the
 * matching fragment field. It then attaches debounced click listeners that forward to three
 * fragment methods. The three views that carry listeners are also kept here, because unbind needs
 * them to detach those listeners after it has cleared the fragment's fields. The constructor must
 * run before unbind, and unbind may succeed only once per instance.
 */
package com.cyronia.mileiq.drivelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.DrivesSwipeRefreshLayout;
import com.cyronia.mileiq.components.SimpleVerticalViewPager;
import com.cyronia.mileiq.components.SwipeArrowView;

public class DrivesFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the views; unbind sets it to null, which is how a second unbind call
     * is detected.
     */
    private DrivesFragment target;

    /**
     * Held only so unbind can remove its click listener; the fragment has no field for this view.
     */
    private View mainTopView;

    /**
     * Same view object stored in the fragment's drive_auto_classification_status_image field, kept
     * here so unbind can still reach it after that field is nulled.
     */
    private View autoClassificationStatusImageView;

    /**
     * Same view object stored in the fragment's mainToolbarReport field, kept for the same reason.
     */
    private View toolbarReportView;

    /**
     * Each lookup goes through ButterKnife's Utils, which throws IllegalStateException naming the
     * quoted field when an id is missing from source or its view has the wrong type. A layout
     * lacking any of these ids therefore fails here rather than with a later null dereference. The
     * quoted strings serve only for those error messages.
     */
    public DrivesFragment_ViewBinding(final DrivesFragment target, View source) {
        this.target = target;

        // Scratch variable reused for the three views that need a click listener as well as, in
        // two cases, a field.
        View view;
        target.drive_header_units_driven = Utils.findRequiredViewAsType(source, R.id.drive_header_units_driven, "field 'drive_header_units_driven'", TextView.class);
        target.drivesTotalsDigitsContainer = Utils.findRequiredViewAsType(source, R.id.drives_totals_digits_container, "field 'drivesTotalsDigitsContainer'", LinearLayout.class);
        target.drive_totals_digit_hundred_thousands = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_hundred_thousands, "field 'drive_totals_digit_hundred_thousands'", TextView.class);
        target.drive_totals_digit_ten_thousands = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_ten_thousands, "field 'drive_totals_digit_ten_thousands'", TextView.class);
        target.drive_totals_digit_thousands = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_thousands, "field 'drive_totals_digit_thousands'", TextView.class);
        target.drive_totals_digit_hundreds = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_hundreds, "field 'drive_totals_digit_hundreds'", TextView.class);
        target.drive_totals_digit_tens = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_tens, "field 'drive_totals_digit_tens'", TextView.class);
        target.drive_totals_digit_ones = Utils.findRequiredViewAsType(source, R.id.drive_totals_digit_ones, "field 'drive_totals_digit_ones'", TextView.class);
        target.drive_totals_drives = Utils.findRequiredViewAsType(source, R.id.drive_totals_drives, "field 'drive_totals_drives'", TextView.class);
        target.drive_totals_value = Utils.findRequiredViewAsType(source, R.id.drive_totals_value, "field 'drive_totals_value'", TextView.class);
        target.drive_classification_count = Utils.findRequiredViewAsType(source, R.id.drive_classification_count, "field 'drive_classification_count'", TextView.class);
        target.main_footer = Utils.findRequiredViewAsType(source, R.id.main_footer, "field 'main_footer'", ViewGroup.class);
        target.main_drive_loading = Utils.findRequiredViewAsType(source, R.id.main_drive_loading, "field 'main_drive_loading'", RelativeLayout.class);
        target.drive_hint_months_pager = Utils.findRequiredViewAsType(source, R.id.drive_hint_months_pager, "field 'drive_hint_months_pager'", SimpleVerticalViewPager.class);
        target.swipe_personal_icon = Utils.findRequiredViewAsType(source, R.id.swipe_personal_icon, "field 'swipe_personal_icon'", ImageView.class);
        target.swipe_personal_arrow = Utils.findRequiredViewAsType(source, R.id.swipe_personal_arrow, "field 'swipe_personal_arrow'", SwipeArrowView.class);
        target.swipe_hint_personal_text = Utils.findRequiredViewAsType(source, R.id.swipe_hint_personal_text, "field 'swipe_hint_personal_text'", TextView.class);
        target.swipe_business_icon = Utils.findRequiredViewAsType(source, R.id.swipe_business_icon, "field 'swipe_business_icon'", ImageView.class);
        target.swipe_business_arrow = Utils.findRequiredViewAsType(source, R.id.swipe_business_arrow, "field 'swipe_business_arrow'", SwipeArrowView.class);
        target.swipe_hint_business_text = Utils.findRequiredViewAsType(source, R.id.swipe_hint_business_text, "field 'swipe_hint_business_text'", TextView.class);
        target.swipe_hint_personal = Utils.findRequiredViewAsType(source, R.id.swipe_hint_personal, "field 'swipe_hint_personal'", ViewGroup.class);
        target.swipe_hint_business = Utils.findRequiredViewAsType(source, R.id.swipe_hint_business, "field 'swipe_hint_business'", ViewGroup.class);
        target.swipe_or_text = Utils.findRequiredViewAsType(source, R.id.swipe_or_text, "field 'swipe_or_text'", TextView.class);
        target.drive_undo_progress = Utils.findRequiredViewAsType(source, R.id.drive_undo_progress, "field 'drive_undo_progress'", ProgressBar.class);
        target.drive_undo = Utils.findRequiredViewAsType(source, R.id.drive_undo, "field 'drive_undo'", ImageButton.class);
        target.drive_progress = Utils.findRequiredViewAsType(source, R.id.drive_progress, "field 'drive_progress'", ProgressBar.class);
        target.main_list_refresh = Utils.findRequiredViewAsType(source, R.id.main_list_refresh, "field 'main_list_refresh'", DrivesSwipeRefreshLayout.class);
        // Bound with findRequiredView and no class, so no type check is made and the field
        // receives whatever view class the layout uses; the same holds for the other plain
        // findRequiredView lookups below.
        target.toolbar_month_selection = Utils.findRequiredView(source, R.id.toolbar_month_selection, "field 'toolbar_month_selection'");
        target.toolbar_month_display = Utils.findRequiredViewAsType(source, R.id.toolbar_month_display, "field 'toolbar_month_display'", TextView.class);
        target.toolbar_month_prompt = Utils.findRequiredViewAsType(source, R.id.toolbar_month_prompt, "field 'toolbar_month_prompt'", ImageView.class);
        target.drives_fragment_app_bar_layout = Utils.findRequiredViewAsType(source, R.id.drives_fragment_app_bar_layout, "field 'drives_fragment_app_bar_layout'", AppBarLayout.class);
        target.fragment_main_toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_main_toolbar, "field 'fragment_main_toolbar'", Toolbar.class);
        target.appbar_separator = Utils.findRequiredView(source, R.id.appbar_separator, "field 'appbar_separator'");
        target.main_toolbar_collapsed_drives_value = Utils.findRequiredViewAsType(source, R.id.main_toolbar_collapsed_drives_value, "field 'main_toolbar_collapsed_drives_value'", TextView.class);
        target.main_container = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'main_container'", FrameLayout.class);
        target.drives_full_body_container = Utils.findRequiredViewAsType(source, R.id.drives_full_body_container, "field 'drives_full_body_container'", ViewGroup.class);
        target.drive_hint_gradient_thing = Utils.findRequiredView(source, R.id.drive_hint_gradient_thing, "field 'drive_hint_gradient_thing'");
        target.main_bottom_sheet = Utils.findRequiredViewAsType(source, R.id.main_bottom_sheet, "field 'main_bottom_sheet'", ViewGroup.class);
        target.main_bottom_sheet_container = Utils.findRequiredViewAsType(source, R.id.main_bottom_sheet_container, "field 'main_bottom_sheet_container'", FrameLayout.class);
        // Looked up once and then cast, so one view object both fills the field and receives the
        // listener; the description names the method too, so a missing id reports both uses.
        view = Utils.findRequiredView(source, R.id.drive_auto_classification_status_image, "field 'drive_auto_classification_status_image' and method 'onAutoClassifyImageClicked'");
        // castView throws IllegalStateException if the found view is not an ImageButton.
        target.drive_auto_classification_status_image = Utils.castView(view, R.id.drive_auto_classification_status_image, "field 'drive_auto_classification_status_image'", ImageButton.class);
        // Stored before the listener is attached so unbind can detach it even after the fragment's
        // own field has been cleared.
        autoClassificationStatusImageView = view;
        // ButterKnife's DebouncingOnClickListener swallows a click that follows too soon after a
        // previous debounced click, so a double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the constructor's final target parameter, not the field, so this call still
                // reaches the fragment after unbind nulls this.target; that is why unbind also
                // removes the listener.
                target.onAutoClassifyImageClicked();
            }
        });
        target.view_separator_to_end_of_auto_classification_image = Utils.findRequiredView(source, R.id.view_separator_to_end_of_auto_classification_image, "field 'view_separator_to_end_of_auto_classification_image'");
        target.fragment_main_toolbar_hider = Utils.findRequiredView(source, R.id.fragment_main_toolbar_hider, "field 'fragment_main_toolbar_hider'");
        target.drive_list_background = Utils.findRequiredView(source, R.id.drive_list_background, "field 'drive_list_background'");
        // Same find-then-cast pattern as above, here requiring an ImageView.
        view = Utils.findRequiredView(source, R.id.main_toolbar_report, "field 'mainToolbarReport' and method 'onToolbarReportClicked'");
        target.mainToolbarReport = Utils.castView(view, R.id.main_toolbar_report, "field 'mainToolbarReport'", ImageView.class);
        toolbarReportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToolbarReportClicked();
            }
        });
        // main_top is bound only for its click handler, so there is no cast and no fragment field;
        // this view is reachable only through mainTopView.
        view = Utils.findRequiredView(source, R.id.main_top, "method 'onMainTopClicked'");
        mainTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMainTopClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is cleared, so the nulling below still has a
        // reference while the binding already counts as cleared.
        DrivesFragment target = this.target;
        // A second call fails fast here instead of dereferencing the listener-holding fields,
        // which the first call already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the fragment's references to every bound view, so the fragment no longer holds the
        // old view hierarchy after its views are destroyed.
        target.drive_header_units_driven = null;
        target.drivesTotalsDigitsContainer = null;
        target.drive_totals_digit_hundred_thousands = null;
        target.drive_totals_digit_ten_thousands = null;
        target.drive_totals_digit_thousands = null;
        target.drive_totals_digit_hundreds = null;
        target.drive_totals_digit_tens = null;
        target.drive_totals_digit_ones = null;
        target.drive_totals_drives = null;
        target.drive_totals_value = null;
        target.drive_classification_count = null;
        target.main_footer = null;
        target.main_drive_loading = null;
        target.drive_hint_months_pager = null;
        target.swipe_personal_icon = null;
        target.swipe_personal_arrow = null;
        target.swipe_hint_personal_text = null;
        target.swipe_business_icon = null;
        target.swipe_business_arrow = null;
        target.swipe_hint_business_text = null;
        target.swipe_hint_personal = null;
        target.swipe_hint_business = null;
        target.swipe_or_text = null;
        target.drive_undo_progress = null;
        target.drive_undo = null;
        target.drive_progress = null;
        target.main_list_refresh = null;
        target.toolbar_month_selection = null;
        target.toolbar_month_display = null;
        target.toolbar_month_prompt = null;
        target.drives_fragment_app_bar_layout = null;
        target.fragment_main_toolbar = null;
        target.appbar_separator = null;
        target.main_toolbar_collapsed_drives_value = null;
        target.main_container = null;
        target.drives_full_body_container = null;
        target.drive_hint_gradient_thing = null;
        target.main_bottom_sheet = null;
        target.main_bottom_sheet_container = null;
        target.drive_auto_classification_status_image = null;
        target.view_separator_to_end_of_auto_classification_image = null;
        target.fragment_main_toolbar_hider = null;
        target.drive_list_background = null;
        target.mainToolbarReport = null;

        // Listeners are removed from the views themselves; each anonymous listener holds the
        // fragment, so a view outliving this binding would otherwise keep calling into it.
        autoClassificationStatusImageView.setOnClickListener(null);
        autoClassificationStatusImageView = null;
        toolbarReportView.setOnClickListener(null);
        toolbarReportView = null;
        mainTopView.setOnClickListener(null);
        mainTopView = null;
    }
}
