package com.cyronia.mileiq.monthslist;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

/**
 * The type Months fragment view binding.
 */
public final class MonthsFragment_ViewBinding implements Unbinder {
    /**
     * Instantiates a new Months fragment view binding.
     *
     * @param target the months fragment
     * @param source the view
     */
    @Deprecated
    public MonthsFragment_ViewBinding(MonthsFragment target, View source) {
    // Delegates to the context overload; the view is used only for its context.
    this(target, source.getContext());
  }

    /**
     * Instantiates a new Months fragment view binding.
     *
     * @param callback the months fragment
     * @param context  the context
     */
    public MonthsFragment_ViewBinding(MonthsFragment callback, Context context) {
        // This binding only resolves a string resource, so there is no view state for unbind to
        // clear.
        callback.monthsFragmentTitle = context.getResources().getString(2131887847);
  }

    @Override
    public void unbind() {}
  }
