/*
 * Static entry point that hands the fragment and request code to
 * ManagePurposesActivity.launchManagePurposes; the private constructor keeps the class from being
 * instantiated.
 */
package com.cyronia.mileiq.activities;

import androidx.fragment.app.Fragment;

/**
 * Opens the custom purposes page (the purposes settings of the web dashboard); the result comes
 * back to the fragment under requestCode.
 */
public final class CustomPurposesLauncher {

    private CustomPurposesLauncher() {
    }

    public static void start(Fragment fragment, int requestCode) {
        ManagePurposesActivity.launchManagePurposes(fragment, requestCode);
    }
}
