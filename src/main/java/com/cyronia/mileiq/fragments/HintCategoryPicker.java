/*
 * Works as a one-shot session on views it does not own. The constructor first snapshots each
 * view's page, colours, filters and visibility, then recolours the views and turns both hints into
 * tap targets; dismiss() writes the snapshot back. Taps go through pick() to the
 * SwipeClassifier.Listener. The snapshot is taken only in the constructor, so each picking session
 * needs a new picker.
 */
package com.cyronia.mileiq.fragments;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.SimpleVerticalViewPager;
import com.cyronia.mileiq.components.SwipeArrowView;
import com.cyronia.mileiq.service.api.ApiClient;

/**
 * Lets the user classify the highlighted drive by tapping the swipe hint instead of swiping: while
 * the list is greyed out, the hint pager shows its swipe page with the personal and business hints
 * in their category colours, and a tap on either picks that category. dismiss() ends the picking
 * and puts the hint views back as they were.
 */
public class HintCategoryPicker {
    // Page 1 of the hint pager is the swipe hint.
    private static final int SWIPE_HINT_PAGE = 1;

    private final SwipeClassifier.Listener listener;
    private final SimpleVerticalViewPager pager;
    private final TextView personalText;
    private final ImageView personalIcon;
    private final SwipeArrowView personalArrow;
    private final TextView businessText;
    private final ImageView businessIcon;
    private final SwipeArrowView businessArrow;
    private final ViewGroup personalHint;
    private final ViewGroup businessHint;
    private final TextView orText;

    /**
     * These are captured before the constructor changes anything, and dismiss() restores from
     * them; a second picker built while one is still up would save the first picker's colours as
     * the originals.
     */
    private final int previousPage;
    private final int previousPersonalTextColor;
    private final ColorFilter previousPersonalIconFilter;
    private final int previousPersonalArrowColor;
    private final int previousBusinessTextColor;
    private final ColorFilter previousBusinessIconFilter;
    private final int previousBusinessArrowColor;
    private final int previousOrVisibility;
    /**
     * Set once by dismiss() and never cleared, so afterwards both dismiss() and pick() do nothing.
     */
    private boolean dismissed;

    public HintCategoryPicker(Activity activity, SwipeClassifier.Listener listener, SimpleVerticalViewPager pager,
                              TextView personalText, ImageView personalIcon, SwipeArrowView personalArrow,
                              TextView businessText, ImageView businessIcon, SwipeArrowView businessArrow,
                              ViewGroup personalHint, ViewGroup businessHint, TextView orText) {
        this.listener = listener;
        this.pager = pager;
        this.personalText = personalText;
        this.personalIcon = personalIcon;
        this.personalArrow = personalArrow;
        this.businessText = businessText;
        this.businessIcon = businessIcon;
        this.businessArrow = businessArrow;
        this.personalHint = personalHint;
        this.businessHint = businessHint;
        this.orText = orText;

        // The snapshot must come before the recolouring below; taken after it, it would hold the
        // category colours and dismiss() would restore nothing.
        previousPage = pager.getActiveChild();
        previousPersonalTextColor = personalText.getCurrentTextColor();
        previousPersonalIconFilter = personalIcon.getColorFilter();
        previousPersonalArrowColor = personalArrow.getColor();
        previousBusinessTextColor = businessText.getCurrentTextColor();
        previousBusinessIconFilter = businessIcon.getColorFilter();
        previousBusinessArrowColor = businessArrow.getColor();
        previousOrVisibility = orText.getVisibility();

        int personalColor = ContextCompat.getColor(activity, R.color.miq_personal);
        int businessColor = ContextCompat.getColor(activity, R.color.miq_business);
        personalText.setTextColor(personalColor);
        // SRC_ATOP tints only the icon's drawn pixels with the category colour, keeping its shape.
        personalIcon.setColorFilter(personalColor, PorterDuff.Mode.SRC_ATOP);
        personalArrow.setColor(personalColor);
        businessText.setTextColor(businessColor);
        businessIcon.setColorFilter(businessColor, PorterDuff.Mode.SRC_ATOP);
        businessArrow.setColor(businessColor);
        orText.setVisibility(View.VISIBLE);
        // An animated move to the swipe hint page, so both hints are in view while the user picks.
        pager.smoothScrollToPage(SWIPE_HINT_PAGE);

        // Setting a click listener also makes each hint clickable; every tap goes to pick(), which
        // decides whether it counts.
        personalHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(ApiClient.DriveCategory.MMDriveCategoryPersonal);
            }
        });
        businessHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(ApiClient.DriveCategory.MMDriveCategoryBusiness);
            }
        });
    }

    // A tap counts only while the picker is up and its host still shows the hint.
    private void pick(ApiClient.DriveCategory category) {
        if (!dismissed && listener.isShowing()) {
            listener.onCategoryPicked(category);
        }
    }

    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        personalHint.setOnClickListener(null);
        businessHint.setOnClickListener(null);
        // setOnClickListener(null) leaves a view clickable, so clickability is switched off
        // separately to stop the hints taking taps.
        personalHint.setClickable(false);
        businessHint.setClickable(false);

        personalText.setTextColor(previousPersonalTextColor);
        // The saved filter may be null, which clears the tint the constructor applied.
        personalIcon.setColorFilter(previousPersonalIconFilter);
        personalArrow.setColor(previousPersonalArrowColor);
        businessText.setTextColor(previousBusinessTextColor);
        businessIcon.setColorFilter(previousBusinessIconFilter);
        businessArrow.setColor(previousBusinessArrowColor);
        orText.setVisibility(previousOrVisibility);
        // The page goes back only if nothing else moved the pager off the swipe hint meanwhile.
        if (pager.getActiveChild() == SWIPE_HINT_PAGE && previousPage != SWIPE_HINT_PAGE) {
            // For example, a picker started on page 0 and still on page 1 scrolls back to 0; one
            // started on page 1 stays there, and one the user moved to page 2 is left alone.
            pager.smoothScrollToPage(previousPage);
        }
        // Reached only on the first dismiss(), so the listener hears of it once per picker.
        listener.onDismissed();
    }
}
