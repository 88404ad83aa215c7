/*
 * Static facade over UserManager, ServerConfig, PreferenceStore, AnalyticsCoreManager and AppLog
 * for the legacy screens. Identity comes from UserManager's current user. The whole premium family
 * of checks reduces to isPremium. Tracking pause is a shared preference flag that setTracking
 * writes and isTrackingPaused reads. Nothing is cached here, so every call returns the current
 * value.
 */
package com.cyronia.mileiq.service;

import android.content.Context;

import java.util.Date;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.UserManager;
import app.prefs.PreferenceStore;
import app.util.AppLog;

/** The signed-in account as the legacy screens see it: who, premium or not, tracking on or paused. */
public final class Account {

    private Account() {
    }

    public static boolean isRegistered() {
        return UserManager.getCurrentObjectId() != null;
    }

    /** Premium comes only from the server (User.isPremium == 1). */
    public static boolean isPremium() {
        Integer premium = UserManager.getInstance().getIsPremium();
        // An unregistered user is never premium, even if the stored flag is 1; a null flag also
        // counts as not premium.
        return isRegistered() && premium != null && premium == 1;
    }

    /**
     * isSubscribed, isPaid, hasUnlimitedDrives, getFreeElviLin and getCurrent all return
     * isPremium, so a change to the premium rule reaches every one of them.
     */
    public static boolean isSubscribed() {
        return isPremium();
    }

    public static boolean isPaid() {
        return isPremium();
    }

    public static boolean hasUnlimitedDrives() {
        return isPremium();
    }

    /** Whether the month's free-drive limit is lifted, as MonthStats' limit checks take it. */
    public static boolean getFreeElviLin() {
        return isPremium();
    }

    public static boolean getCurrent() {
        return isPremium();
    }

    public static String getUserName() {
        return UserManager.getCurrentEmail();
    }

    public static String getDisplayName() {
        String name = UserManager.getCurrentFullName();
        // A null or whitespace-only full name falls back to the email; for example, a name of two
        // spaces gives the email.
        return name == null || name.trim().isEmpty() ? UserManager.getCurrentEmail() : name;
    }

    public static Date getSignupDate() {
        return UserManager.getUserCreatedAt();
    }

    public static String getParseId() {
        return UserManager.getCurrentObjectId();
    }

    /** The dashboard's address. */
    public static String getBaseUrl() {
        return ServerConfig.getBaseUrl();
    }

    public static boolean isTrackingPaused(Context context) {
        return PreferenceStore.getBoolean(context, "PREFS_DRIVE_TRACKING_PAUSED", false);
    }

    public static boolean isTrackingActive(Context context) {
        return !isTrackingPaused(context);
    }

    /** Pauses or resumes drive tracking, reporting where it was done from. */
    public static void setTracking(Context context, String source, boolean active) {
        // The pause start time is recorded only when pausing; resuming leaves the last start time
        // in place.
        if (!active) {
            PreferenceStore.putLong(context, "PREFS_DRIVE_TRACKING_PAUSE_START_TIME", System.currentTimeMillis());
        }
        AnalyticsCoreManager.trackDrivePauseState(context, source, active, "User");
        // The flag is stored inverted: active true writes paused false, which isTrackingPaused
        // then reads.
        PreferenceStore.putBoolean(context, "PREFS_DRIVE_TRACKING_PAUSED", !active);
    }

    public static void reportError(Context context, String type, String object, Exception e, long throttleSeconds) {
        AppLog.reportServiceError(context, type, object, e, throttleSeconds);
    }

    public static void reportFailure(Context context, String type, String object, Exception e, long throttleSeconds) {
        AppLog.reportServiceError(context, type, object, e, throttleSeconds);
    }
}
