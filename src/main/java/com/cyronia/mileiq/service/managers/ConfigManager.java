/*
 * Answers feature switches for the older screens, mostly by reading one server setting per call
 * through SettingsManager and falling back to a fixed default per switch. A few switches go
 * straight to SettingsManager or UserManager. Power-aware mode also has a switch held in memory
 * that the app can turn on. Nothing read from the server is cached here, so a new settings payload
 * counts from the next call.
 */
package com.cyronia.mileiq.service.managers;

import android.content.Context;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;

/** Feature switches for the legacy screens, read from the server settings (SettingsManager). */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * Only ever adds to the server's setting (see isPowerAwareEnabled): setting it false can't
     * turn the feature off while the server has it on.
     */
    private boolean powerAwareEnabled;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** A boolean or numeric (non-zero) setting, or the default when the server sent none. */
    private static boolean flag(String key, boolean defaultValue) {
        // Settings are read fresh on every call.
        Object value = SettingsManager.getInstance().getSetting(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Numbers are truncated before the test, so 1 or 2.7 give true, while 0 or 0.5 give false.
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        // Missing values and any other type, such as the string "true", give the default.
        return defaultValue;
    }

    public boolean isEnabled() {
        return flag("configEnabled", true);
    }

    /** The signed-in user's subscription comes with an office suite plan (type 6). */
    public boolean isO365() {
        // Comparing through Integer.valueOf(6).equals makes a null subscription type come out
        // false instead of throwing on unboxing.
        return UserManager.getUser() != null && Integer.valueOf(6).equals(UserManager.getUser().getSubscriptionType());
    }

    public boolean isReferralEnabled() {
        return flag("referralEnabled", false);
    }

    public boolean isReferFriendEnabled() {
        return flag("referFriendEnabled", false);
    }

    public boolean isReferralNoticeEnabled() {
        return flag("referralNoticeEnabled", false);
    }

    public boolean isCommonRoutesEnabled() {
        return SettingsManager.getInstance().areCommonRoutesEnabled();
    }

    public boolean isCalendarEnabled(Context context) {
        return SettingsManager.getInstance().shouldShowCalendarFeature(context);
    }

    public boolean isNativeMileageRatesEnabled(Context context) {
        return SettingsManager.getInstance().isFlagEnabled(context, "nativeMileageRatesAndroid");
    }

    public boolean isJoinEnabled() {
        return flag("joinEnabled", true);
    }

    /** The longest gap (seconds) between two drives that may be joined. */
    public int getJoinMaxElapsedSeconds() {
        Object value = SettingsManager.getInstance().getSetting("joinMaxElapsedSeconds");
        // A missing or non-numeric value gives 3600 seconds, one hour; a fractional value is
        // truncated.
        return value instanceof Number ? ((Number) value).intValue() : 3600;
    }

    public boolean isAutoExpandEnabled() {
        return flag("autoExpandEnabled", false);
    }

    public boolean isAutoClassificationEnabled() {
        return flag("autoClassificationEnabled", true);
    }

    public boolean isPowerAwareEnabled() {
        // Either source turning it on is enough; this makes getPowerAwareMode 1.
        return powerAwareEnabled || flag("powerAwareEnabled", false);
    }

    public void setPowerAwareEnabled(boolean enabled) {
        powerAwareEnabled = enabled;
    }

    /** 1 when power-aware detection is on, else 0. */
    public int getPowerAwareMode() {
        return isPowerAwareEnabled() ? 1 : 0;
    }

    public boolean isAutoClassifyEnabled() {
        // Same answer as isAutoClassificationEnabled, so both names follow the one
        // "autoClassificationEnabled" setting.
        return isAutoClassificationEnabled();
    }

    /** Drive maps are turned off by the server. */
    public boolean isMapDisabled() {
        return flag("mapDisabled", false);
    }

    /** Extra diagnostic capture is allowed by the server. */
    public boolean isOrionEnabled() {
        return flag("orionEnabled", false);
    }
}
