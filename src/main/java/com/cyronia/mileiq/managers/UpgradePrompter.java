/*
 * Keeps one persistent boolean in PreferenceStore. showUpgradePrompt opens SubscriptionActivity
 * only while the flag is false, and sets the flag first. clearUpgradePrompt resets it, so the next
 * show call opens the screen again.
 */
package com.cyronia.mileiq.managers;

import android.app.Activity;
import android.content.Intent;

import app.prefs.PreferenceStore;
import com.cyronia.mileiq.activities.SubscriptionActivity;

/**
 * Opens the upgrade screen once when the free drive count reaches the prompt limit; clearing
 * (below the warning limit) lets it show again.
 */
public class UpgradePrompter {
    private static final String PREFS_UPGRADE_PROMPT_SHOWN = "PREFS_UPGRADE_PROMPT_SHOWN";

    public static void showUpgradePrompt(Activity activity) {
        if (activity == null || PreferenceStore.getBoolean(activity, PREFS_UPGRADE_PROMPT_SHOWN, false)) {
            return;
        }
        // The flag is written before the screen starts, so a second call right after does nothing.
        PreferenceStore.putBoolean(activity, PREFS_UPGRADE_PROMPT_SHOWN, true);
        Intent intent = new Intent(activity, SubscriptionActivity.class);
        intent.putExtra("EXTRA_ANALYTICS_SOURCE", "Upgrade Prompt");
        intent.putExtra("EXTRA_MODAL_CLOSE", true);
        activity.startActivity(intent);
    }

    public static void clearUpgradePrompt(Activity activity) {
        if (activity != null) {
            PreferenceStore.putBoolean(activity, PREFS_UPGRADE_PROMPT_SHOWN, false);
        }
    }
}
