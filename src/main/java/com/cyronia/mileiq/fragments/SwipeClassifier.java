/*
 * Only a namespace for Listener: the private constructor blocks instances. HintCategoryPicker
 * checks isShowing() before each onCategoryPicked and calls onDismissed() once when dismissed.
 */
package com.cyronia.mileiq.fragments;

import com.cyronia.mileiq.service.api.ApiClient;

/**
 * Classifying a drive from the swipe hint: the hint's category picker reports to a Listener.
 */
public final class SwipeClassifier {

    private SwipeClassifier() {
    }

    public interface Listener {
        /** Whether the hint the picker belongs to is still showing. */
        boolean isShowing();

        void onDismissed();

        void onCategoryPicked(ApiClient.DriveCategory category);
    }
}
