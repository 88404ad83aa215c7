package com.braze.ui.support;

import android.content.Context;

/**
 * Stand-in for the engagement SDK's UI helpers (its UI library is not served here): the one
 * conversion the app calls, density-independent pixels to pixels for the context's display.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static double convertDpToPixels(Context context, double valueInDp) {
        return valueInDp * context.getResources().getDisplayMetrics().density;
    }
}
