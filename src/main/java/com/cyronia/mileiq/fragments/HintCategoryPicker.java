package com.cyronia.mileiq.fragments;

import android.app.Activity;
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
 * in their category colours, and a tap on either picks that category. dismiss() ends the picking.
 */
public class HintCategoryPicker {
    private final SwipeClassifier.Listener listener;
    private final ViewGroup personalHint;
    private final ViewGroup businessHint;
    private boolean dismissed;

    public HintCategoryPicker(Activity activity, SwipeClassifier.Listener listener, SimpleVerticalViewPager pager,
                              TextView personalText, ImageView personalIcon, SwipeArrowView personalArrow,
                              TextView businessText, ImageView businessIcon, SwipeArrowView businessArrow,
                              ViewGroup personalHint, ViewGroup businessHint, TextView orText) {
        this.listener = listener;
        this.personalHint = personalHint;
        this.businessHint = businessHint;

        int personalColor = ContextCompat.getColor(activity, R.color.miq_personal);
        int businessColor = ContextCompat.getColor(activity, R.color.miq_business);
        personalText.setTextColor(personalColor);
        personalIcon.setColorFilter(personalColor, PorterDuff.Mode.SRC_ATOP);
        personalArrow.setColor(personalColor);
        businessText.setTextColor(businessColor);
        businessIcon.setColorFilter(businessColor, PorterDuff.Mode.SRC_ATOP);
        businessArrow.setColor(businessColor);
        orText.setVisibility(View.VISIBLE);

        // Page 1 of the hint pager is the swipe hint.
        pager.smoothScrollToPage(1);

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
        if (!dismissed) {
            dismissed = true;
            personalHint.setOnClickListener(null);
            businessHint.setOnClickListener(null);
            personalHint.setClickable(false);
            businessHint.setClickable(false);
            listener.onDismissed();
        }
    }
}
