/*
 * Fills MonthsFragment's title string from resources; with no views or listeners bound, unbind has
 * nothing to release.
 */
package com.cyronia.mileiq.fragments;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import com.cyronia.mileiq.R;

public class MonthsFragment_ViewBinding implements Unbinder {

    @Deprecated
    public MonthsFragment_ViewBinding(MonthsFragment target, View source) {
        // Only a Context is needed, so this delegates using the view's own context.
        this(target, source.getContext());
    }

    public MonthsFragment_ViewBinding(MonthsFragment target, Context context) {
        target.monthsFragmentTitle = context.getResources().getString(R.string.title_activity_months);
    }

    @Override
    public void unbind() {
    }
}
