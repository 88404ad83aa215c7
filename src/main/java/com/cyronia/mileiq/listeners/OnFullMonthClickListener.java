/*
 * A single callback; its argument is the clicked entry itself, so the host can position the list
 * on it.
 */
package com.cyronia.mileiq.listeners;

import android.view.View;

/**
 * Told when the "full month" entry of the frequent drives list is clicked; the clicked view is
 * passed so the host can scroll to it.
 */
public interface OnFullMonthClickListener {
    void onFullMonthClick(View redirectionView);
}
