/*
 * Returns the negation of SettingsManager.isSettingAtLeast for the latest-version setting against
 * the running version code. Which side counts as newer therefore follows that method's comparison.
 */
package com.cyronia.mileiq.service.managers;

import android.content.Context;

import app.analytics2.SettingsManager;
import app.util.Utilities2;

/**
 * Whether the server names an app version newer than the one running: the setting
 * "androidLatestVersionCode" holds the newest version code.
 */
public class VersionChecker {
    public static boolean isNewerVersionAvailable(Context context) {
        return !SettingsManager.getInstance().isSettingAtLeast(
                "androidLatestVersionCode", Utilities2.getVersionCode(context), true);
    }
}
