package com.cyronia.mileiq.activities;

import android.content.Context;

import app.prefs.PreferenceStore;

import app.util.Utilities2;

/**
 * Stores a flag, keyed by the app version, that marks the version update as shown.
 */
public class VersionUpdatePrefs {

    /**
     * Each app version gets its own key, so a flag set for one version reads as unset after the
     * short version changes.
     */
    public static void markVersionUpdateShown(Context ctx) {
        PreferenceStore.putBoolean(ctx, versionUpdateKey(ctx), true);
    }

    /**
     * The key is the fixed prefix plus the short version string, so the flag is tracked per
     * version.
     */
    private static String versionUpdateKey(Context ctx) {
        return "VERSION_UPDATE_SHOWN_" + Utilities2.getShortVersion(ctx);
    }
}
