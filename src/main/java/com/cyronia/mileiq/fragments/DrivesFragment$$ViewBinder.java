package com.cyronia.mileiq.fragments;

import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.DrivesSwipeRefreshLayout;
import com.cyronia.mileiq.components.SimpleVerticalViewPager;
import com.cyronia.mileiq.components.SwipeArrowView;

/**
 * Binds each view field of a DrivesFragment to its view in the layout and wires the click on
 * main_top. Every lookup here is required, so a layout that lacks any of these ids fails the whole
 * bind instead of leaving a field null.
 */
public class DrivesFragment$$ViewBinder<T extends DrivesFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that it holds the target and can later clear
    // exactly the fields assigned below.
    FragmentUnbinder<T> unbinder = createUnbinder(target);
    // Each field is found and then cast to the declared field type; the string names the field in
    // the error raised when the id is absent or the view has the wrong type.
    target.drive_header_units_driven = finder.castView(finder.findRequiredView(source, R.id.drive_header_units_driven, "field 'drive_header_units_driven'"), R.id.drive_header_units_driven, "field 'drive_header_units_driven'");
    target.drive_totals_digit_hundred_thousands = finder.castView(finder.findRequiredView(source, R.id.drive_totals_digit_hundred_thousands, "field 'drive_totals_digit_hundred_thousands'"), R.id.drive_totals_digit_hundred_thousands, "field 'drive_totals_digit_hundred_thousands'");
    target.drive_totals_digit_ten_thousands = finder.castView(finder.findRequiredView(source, R.id.drive_totals_digit_ten_thousands, "field 'drive_totals_digit_ten_thousands'"), R.id.drive_totals_digit_ten_thousands, "field 'drive_totals_digit_ten_thousands'");
    target.drive_totals_digit_thousands = finder.castView(finder.findRequiredView(source, R.id.drive_totals_digit_thousands, "field 'drive_totals_digit_thousands'"), R.id.drive_totals_digit_thousands, "field 'drive_totals_digit_thousands'");
    target.drive_totals_digit_hundreds = finder.castView(finder.findRequiredView(source, R.id.drive_totals_digit_hundreds, "field 'drive_totals_digit_hundreds'"), R.id.drive_totals_digit_hundreds, "field 'drive_totals_digit_hundreds'");
    target.drive_totals_digit_tens = finder.castView(finder.findRequiredView(source, R.id.drive_totals_digit_tens, "field 'drive_totals_digit_tens'"), R.id.drive_totals_digit_tens, "field 'drive_totals_digit_tens'");
    target.drive_totals_digit_ones = finder.castView(finder.findRequiredView(source, R.id.drive_totals_digit_ones, "field 'drive_totals_digit_ones'"), R.id.drive_totals_digit_ones, "field 'drive_totals_digit_ones'");
    target.drive_totals_drives = finder.castView(finder.findRequiredView(source, R.id.drive_totals_drives, "field 'drive_totals_drives'"), R.id.drive_totals_drives, "field 'drive_totals_drives'");
    target.drive_totals_value = finder.castView(finder.findRequiredView(source, R.id.drive_totals_value, "field 'drive_totals_value'"), R.id.drive_totals_value, "field 'drive_totals_value'");
    target.drive_classification_count = finder.castView(finder.findRequiredView(source, R.id.drive_classification_count, "field 'drive_classification_count'"), R.id.drive_classification_count, "field 'drive_classification_count'");
    target.main_footer = finder.castView(finder.findRequiredView(source, R.id.main_footer, "field 'main_footer'"), R.id.main_footer, "field 'main_footer'");
    target.main_drive_loading = finder.castView(finder.findRequiredView(source, R.id.main_drive_loading, "field 'main_drive_loading'"), R.id.main_drive_loading, "field 'main_drive_loading'");
    target.drive_hint_months_pager = finder.castView(finder.findRequiredView(source, R.id.drive_hint_months_pager, "field 'drive_hint_months_pager'"), R.id.drive_hint_months_pager, "field 'drive_hint_months_pager'");
    target.swipe_personal_icon = finder.castView(finder.findRequiredView(source, R.id.swipe_personal_icon, "field 'swipe_personal_icon'"), R.id.swipe_personal_icon, "field 'swipe_personal_icon'");
    target.swipe_personal_arrow = finder.castView(finder.findRequiredView(source, R.id.swipe_personal_arrow, "field 'swipe_personal_arrow'"), R.id.swipe_personal_arrow, "field 'swipe_personal_arrow'");
    target.swipe_hint_personal_text = finder.castView(finder.findRequiredView(source, R.id.swipe_hint_personal_text, "field 'swipe_hint_personal_text'"), R.id.swipe_hint_personal_text, "field 'swipe_hint_personal_text'");
    target.swipe_business_icon = finder.castView(finder.findRequiredView(source, R.id.swipe_business_icon, "field 'swipe_business_icon'"), R.id.swipe_business_icon, "field 'swipe_business_icon'");
    target.swipe_business_arrow = finder.castView(finder.findRequiredView(source, R.id.swipe_business_arrow, "field 'swipe_business_arrow'"), R.id.swipe_business_arrow, "field 'swipe_business_arrow'");
    target.swipe_hint_business_text = finder.castView(finder.findRequiredView(source, R.id.swipe_hint_business_text, "field 'swipe_hint_business_text'"), R.id.swipe_hint_business_text, "field 'swipe_hint_business_text'");
    target.swipe_hint_personal = finder.castView(finder.findRequiredView(source, R.id.swipe_hint_personal, "field 'swipe_hint_personal'"), R.id.swipe_hint_personal, "field 'swipe_hint_personal'");
    target.swipe_hint_business = finder.castView(finder.findRequiredView(source, R.id.swipe_hint_business, "field 'swipe_hint_business'"), R.id.swipe_hint_business, "field 'swipe_hint_business'");
    target.swipe_or_text = finder.castView(finder.findRequiredView(source, R.id.swipe_or_text, "field 'swipe_or_text'"), R.id.swipe_or_text, "field 'swipe_or_text'");
    target.drive_undo_progress = finder.castView(finder.findRequiredView(source, R.id.drive_undo_progress, "field 'drive_undo_progress'"), R.id.drive_undo_progress, "field 'drive_undo_progress'");
    target.drive_undo = finder.castView(finder.findRequiredView(source, R.id.drive_undo, "field 'drive_undo'"), R.id.drive_undo, "field 'drive_undo'");
    target.drive_progress = finder.castView(finder.findRequiredView(source, R.id.drive_progress, "field 'drive_progress'"), R.id.drive_progress, "field 'drive_progress'");
    target.main_list_refresh = finder.castView(finder.findRequiredView(source, R.id.main_list_refresh, "field 'main_list_refresh'"), R.id.main_list_refresh, "field 'main_list_refresh'");
    // No cast here because the field is declared as a plain View, so any view type with this id is
    // accepted.
    target.toolbar_month_selection = finder.findRequiredView(source, R.id.toolbar_month_selection, "field 'toolbar_month_selection'");
    target.toolbar_month_display = finder.castView(finder.findRequiredView(source, R.id.toolbar_month_display, "field 'toolbar_month_display'"), R.id.toolbar_month_display, "field 'toolbar_month_display'");
    target.toolbar_month_prompt = finder.castView(finder.findRequiredView(source, R.id.toolbar_month_prompt, "field 'toolbar_month_prompt'"), R.id.toolbar_month_prompt, "field 'toolbar_month_prompt'");
    target.drives_fragment_app_bar_layout = finder.castView(finder.findRequiredView(source, R.id.drives_fragment_app_bar_layout, "field 'drives_fragment_app_bar_layout'"), R.id.drives_fragment_app_bar_layout, "field 'drives_fragment_app_bar_layout'");
    target.fragment_main_toolbar = finder.castView(finder.findRequiredView(source, R.id.fragment_main_toolbar, "field 'fragment_main_toolbar'"), R.id.fragment_main_toolbar, "field 'fragment_main_toolbar'");
    target.appbar_separator = finder.findRequiredView(source, R.id.appbar_separator, "field 'appbar_separator'");
    target.main_toolbar_collapsed_drives_value = finder.castView(finder.findRequiredView(source, R.id.main_toolbar_collapsed_drives_value, "field 'main_toolbar_collapsed_drives_value'"), R.id.main_toolbar_collapsed_drives_value, "field 'main_toolbar_collapsed_drives_value'");
    target.main_container = finder.castView(finder.findRequiredView(source, R.id.main_container, "field 'main_container'"), R.id.main_container, "field 'main_container'");
    target.drives_full_body_container = finder.castView(finder.findRequiredView(source, R.id.drives_full_body_container, "field 'drives_full_body_container'"), R.id.drives_full_body_container, "field 'drives_full_body_container'");
    target.drive_hint_gradient_thing = finder.findRequiredView(source, R.id.drive_hint_gradient_thing, "field 'drive_hint_gradient_thing'");
    target.main_bottom_sheet = finder.castView(finder.findRequiredView(source, R.id.main_bottom_sheet, "field 'main_bottom_sheet'"), R.id.main_bottom_sheet, "field 'main_bottom_sheet'");
    target.main_bottom_sheet_container = finder.castView(finder.findRequiredView(source, R.id.main_bottom_sheet_container, "field 'main_bottom_sheet_container'"), R.id.main_bottom_sheet_container, "field 'main_bottom_sheet_container'");
    target.drive_auto_classification_status_image = finder.castView(finder.findRequiredView(source, R.id.drive_auto_classification_status_image, "field 'drive_auto_classification_status_image'"), R.id.drive_auto_classification_status_image, "field 'drive_auto_classification_status_image'");
    target.view_separator_to_end_of_auto_classification_image = finder.findRequiredView(source, R.id.view_separator_to_end_of_auto_classification_image, "field 'view_separator_to_end_of_auto_classification_image'");
    target.fragment_main_toolbar_hider = finder.findRequiredView(source, R.id.fragment_main_toolbar_hider, "field 'fragment_main_toolbar_hider'");
    target.drive_list_background = finder.findRequiredView(source, R.id.drive_list_background, "field 'drive_list_background'");
    // The main_top view is kept on the unbinder, not on the fragment, because the fragment has no
    // field for it and unbinding must still reach it to drop the listener.
    unbinder.mainTopView = finder.findRequiredView(source, R.id.main_top, "method 'onMainTopClicked'");
    // A debouncing listener ignores extra taps that arrive before the first one has been handled,
    // so onMainTopClicked is not run twice for one quick double tap.
    unbinder.mainTopView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onMainTopClicked();
      }
    });
    // The caller must keep this unbinder and call unbind when the fragment's views go away,
    // otherwise the fragment keeps references to a dead view tree.
    return unbinder;
  }

  /**
   * Overridable so a subclass binder can return an unbinder that also clears fields it binds
   * itself.
   */
  protected FragmentUnbinder<T> createUnbinder(T fragment) {
    return new FragmentUnbinder<T>(fragment);
  }

  /**
   * Holds the bound fragment until unbind; a null fragment marks bindings as already cleared.
   */
  protected static class FragmentUnbinder<T extends DrivesFragment> implements Unbinder {
    private T fragment;
    
    View mainTopView;

    protected FragmentUnbinder(T fragment) {
      this.fragment = fragment;
    }

    /**
     * Final so subclasses cannot skip the single-use check; they extend unbindFields instead.
     */
    @Override
    public final void unbind() {
      // A second unbind is treated as a programming error rather than silently ignored.
      if (this.fragment == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      // Fields are cleared before the fragment reference is dropped, since unbindFields needs the
      // fragment.
      unbindFields(this.fragment);
      this.fragment = null;
    }

    /**
     * Must mirror bind: every field assigned there is nulled here, so a field added to one must be
     * added to the other.
     */
    protected void unbindFields(T fragment) {
      fragment.drive_header_units_driven = null;
      fragment.drive_totals_digit_hundred_thousands = null;
      fragment.drive_totals_digit_ten_thousands = null;
      fragment.drive_totals_digit_thousands = null;
      fragment.drive_totals_digit_hundreds = null;
      fragment.drive_totals_digit_tens = null;
      fragment.drive_totals_digit_ones = null;
      fragment.drive_totals_drives = null;
      fragment.drive_totals_value = null;
      fragment.drive_classification_count = null;
      fragment.main_footer = null;
      fragment.main_drive_loading = null;
      fragment.drive_hint_months_pager = null;
      fragment.swipe_personal_icon = null;
      fragment.swipe_personal_arrow = null;
      fragment.swipe_hint_personal_text = null;
      fragment.swipe_business_icon = null;
      fragment.swipe_business_arrow = null;
      fragment.swipe_hint_business_text = null;
      fragment.swipe_hint_personal = null;
      fragment.swipe_hint_business = null;
      fragment.swipe_or_text = null;
      fragment.drive_undo_progress = null;
      fragment.drive_undo = null;
      fragment.drive_progress = null;
      fragment.main_list_refresh = null;
      fragment.toolbar_month_selection = null;
      fragment.toolbar_month_display = null;
      fragment.toolbar_month_prompt = null;
      fragment.drives_fragment_app_bar_layout = null;
      fragment.fragment_main_toolbar = null;
      fragment.appbar_separator = null;
      fragment.main_toolbar_collapsed_drives_value = null;
      fragment.main_container = null;
      fragment.drives_full_body_container = null;
      fragment.drive_hint_gradient_thing = null;
      fragment.main_bottom_sheet = null;
      fragment.main_bottom_sheet_container = null;
      fragment.drive_auto_classification_status_image = null;
      fragment.view_separator_to_end_of_auto_classification_image = null;
      fragment.fragment_main_toolbar_hider = null;
      fragment.drive_list_background = null;
      // Removing the listener breaks the link from the view back to the fragment through the
      // anonymous listener.
      mainTopView.setOnClickListener(null);
    }
  }
}
