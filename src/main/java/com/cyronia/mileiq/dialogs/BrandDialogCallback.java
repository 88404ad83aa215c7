/*
 * Lets a host react to the brand dialog appearing and being dismissed.
 */
package com.cyronia.mileiq.dialogs;

/**
 * Told by FullSizeMIQBrandDialog when it comes on screen and when it goes away.
 */
public interface BrandDialogCallback {
    void onDialogShown();

    void onDialogDismissed();
}
