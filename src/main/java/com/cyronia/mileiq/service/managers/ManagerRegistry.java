/*
 * Gives the older screens one place to reach the signed-in user's state. Nearly every call goes to
 * app.analytics2.UserManager; a few go to SettingsManager, PreferenceStore or the month stats. The
 * registry keeps no state of its own, so static and instance methods see the same data. The
 * free-drive helpers count through the user's current-month stats and DriveLimits' limit. Tracking
 * pause state lives in preferences. User edits stay in UserManager until saveUser sends them.
 */
package com.cyronia.mileiq.service.managers;

import android.app.Activity;
import android.content.Context;

import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.types.IUser;
import com.cyronia.mileiq.service.api.types.MonthStats;
import com.cyronia.mileiq.service.api.types.Purpose;
import com.cyronia.mileiq.service.api.types.PurposeResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import api.AuthApi;
import api.AuthToken;
import app.analytics2.AnalyticsCoreManager;
import app.analytics2.SettingsManager;
import app.analytics2.UserManager;
import app.prefs.PreferenceStore;

/**
 * Where the legacy screens reach the signed-in user's data: the account, month stats, free-drive
 * state, purposes, units and tracking state (all kept by app.analytics2.UserManager).
 */
public class ManagerRegistry {

    /**
     * A stateless singleton: the instance exists so instance-style calls work, and everything is
     * read through on each call.
     */
    private static final ManagerRegistry INSTANCE = new ManagerRegistry();

    public static ManagerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so nothing here holds an older UserManager.
     */
    private static UserManager users() {
        return UserManager.getInstance();
    }

    // ---- account

    public static IUser getAccount() {
        return UserManager.getUser();
    }

    public com.cyronia.mileiq.service.managers.UserManager getUser() {
        // Returns the UserManager in this package, a different class from
        // app.analytics2.UserManager imported above, hence the full name.
        return com.cyronia.mileiq.service.managers.UserManager.getInstance();
    }

    public static boolean isLoggedIn(Context context) {
        return UserManager.isLoggedIn(context);
    }

    /** The stored session token, or null when signed out. */
    public static String getSessionToken() {
        // Bolts' getResult doesn't wait, so a token comes back only if the loading task has
        // already finished and the token is valid; otherwise the result is null.
        AuthToken token = UserManager.loadSession().getResult();
        return token != null && token.isValid() ? token.getToken() : null;
    }

    public void fetchUser(Context context) {
        users().fetchUser(context);
    }

    public void refreshUser(Context context) {
        users().refreshUser(context);
    }

    public AccountSync getAccountSync() {
        return AccountSync.getInstance();
    }

    public JoinManager getJoinManager() {
        // The outer class can read JoinManager's private INSTANCE, so both getters share one
        // object.
        return JoinManager.INSTANCE;
    }

    /** Goes on with a drive once the vehicle screen has picked (or added) its vehicle. */
    public static class JoinManager {
        private static final JoinManager INSTANCE = new JoinManager();

        /** The loaded vehicle with that id to put the drive on, or null when it isn't loaded. */
        public ApiClient.JoinResponse joinWithVehicle(String vehicleId) {
            // Only vehicles already loaded in the vehicle manager are found; no request is made
            // here.
            app.remote.RestApi.Vehicle vehicle = users().getVehicleManager().findVehicleById(vehicleId);
            return vehicle == null ? null : new ApiClient.JoinResponse(vehicle);
        }
    }

    public ApiClient getApiClient() {
        return ApiClient.getInstance();
    }

    public com.cyronia.mileiq.service.managers.VehicleManager getVehicleManager() {
        return users().getVehicleManager();
    }

    // ---- units and locale

    public Locale getLocale() {
        return users().getLocale();
    }

    public static boolean isUsingMetric() {
        return UserManager.isUseMetric();
    }

    public static boolean useMetric() {
        return UserManager.isUseMetric();
    }

    /** "km" or "mi". */
    public String getUnits() {
        // Only the suffix is chosen here; values are converted by callers such as DriveFormatter.
        return UserManager.isUseMetric() ? "km" : "mi";
    }

    public String getMileageRatesCountry(Context context) {
        return users().getCountryCode(context);
    }

    // ---- month stats and the free-drive limit

    public static MonthStats getMonthStats(int month, int year) {
        // Callers here pass Calendar.MONTH, so the month is 0-based.
        return UserManager.getMonthStats(month, year);
    }

    public void setMonthStats(List<MonthStats> monthStats) {
        // Replaces the whole held list, as after requestMonthStats.
        users().setMonthStats(monthStats);
    }

    /** Takes the server's new stats of one month (after a join or unjoin) in place of the held ones. */
    public void setMonthStats(MonthStats monthStats) {
        // The held object is updated field by field, so screens that hold a reference to it see
        // the new numbers. If that month isn't held, the new stats are dropped, not added.
        MonthStats held = getMonthStats(monthStats.getMonth(), monthStats.getYear());
        if (held != null) {
            held.monthDate = monthStats.monthDate;
            held.businessDrives = monthStats.businessDrives;
            held.businessMiles = monthStats.businessMiles;
            held.businessValue = monthStats.businessValue;
            held.reportedBusinessDrives = monthStats.reportedBusinessDrives;
            held.reportedBusinessValue = monthStats.reportedBusinessValue;
            held.deletedDrives = monthStats.deletedDrives;
            held.deletedMiles = monthStats.deletedMiles;
            held.overQuotaDrives = monthStats.overQuotaDrives;
            held.overQuotaValue = monthStats.overQuotaValue;
            held.personalDrives = monthStats.personalDrives;
            held.personalMiles = monthStats.personalMiles;
            held.personalValue = monthStats.personalValue;
            held.unclassifiedDrives = monthStats.unclassifiedDrives;
            held.unclassifiedMiles = monthStats.unclassifiedMiles;
            held.unclassifiedValue = monthStats.unclassifiedValue;
            held.detectedDrives = monthStats.detectedDrives;
            held.userDrives = monthStats.userDrives;
            held.totalDrives = monthStats.totalDrives;
        }
    }

    /** Moves the drive into (classified) or back out of (unclassified) the month's classified totals. */
    public void updateMonthStats(int month, int year, IDriveMutable drive, boolean classified) {
        if (classified) {
            // Uses the drive's current category, so callers set the category before classifying.
            users().classifyDrive(month, year, drive, drive.getCategory());
        } else {
            users().unclassifyDrive(month, year, drive, drive.getCategory());
        }
    }

    public int getDriveCount(int month, int year) {
        MonthStats stats = getMonthStats(month, year);
        // Premium users' counts use totalDisplayDrives(true); a month with no stats counts as 0.
        return stats == null ? 0 : stats.totalDisplayDrives(isPremium());
    }

    public int getMonthDriveCount(int month, int year) {
        return getDriveCount(month, year);
    }

    public double getMonthMiles(int month, int year) {
        MonthStats stats = getMonthStats(month, year);
        // Deleted miles are left out: 10 business, 5 personal and 2 unclassified give 17.
        return stats == null ? 0 : stats.businessMiles + stats.personalMiles + stats.unclassifiedMiles;
    }

    /** The month's business value. */
    public double getSpend(int month, int year) {
        MonthStats stats = getMonthStats(month, year);
        return stats == null ? 0 : stats.businessValue;
    }

    private static boolean isPremium() {
        Integer premium = users().getIsPremium();
        // A null flag counts as free.
        return premium != null && premium == 1;
    }

    /** The free drives left this month (DriveCalculator's limit less this month's drives). */
    public int getDrivesLeft() {
        Calendar now = Calendar.getInstance();
        // The result is clamped at zero: with a limit of 40, 12 drives leave 28, and 43 drives
        // leave 0.
        return Math.max(DriveLimits.getFreeElviLin() - getDriveCount(now.get(Calendar.MONTH), now.get(Calendar.YEAR)), 0);
    }

    /** This month's free drives are used up (never for premium users). */
    public boolean isOverQuota() {
        // Premium users are never over quota, whatever getDrivesLeft says.
        return !isPremium() && getDrivesLeft() <= 0;
    }

    /** The value of this month's unclassified drives that the free plan can't classify. */
    public double getValueOverLimit() {
        Calendar now = Calendar.getInstance();
        MonthStats stats = getMonthStats(now.get(Calendar.MONTH), now.get(Calendar.YEAR));
        // Over quota, the whole of the month's unclassified value counts; otherwise the result is
        // 0.
        return stats == null || !isOverQuota() ? 0 : stats.unclassifiedValue;
    }

    public boolean hasDrives() {
        // True once any month's stats are held, even if that month has no drives.
        return users().getLatestMonthStats() != null;
    }

    // ---- purposes

    public static List<Purpose> getPurposes(Context context, int purposeType) {
        List<Purpose> purposes = new ArrayList<>();
        // Keeps the server's order, carrying over the icon and hidden flag.
        for (PurposeResponse p : UserManager.getPurposeResponses(context, purposeType)) {
            Purpose purpose = new Purpose(p.id, p.label, p.isSys());
            purpose.icon = p.getIcon();
            purpose.hidden = p.isHidden();
            purposes.add(purpose);
        }
        return purposes;
    }

    /** Remembers the purpose last picked for the category, to offer it first next time. */
    public static void saveDrivePurpose(Context context, int purposeType, String purposeId) {
        // One key per purpose type, so each category remembers its own last pick.
        PreferenceStore.putString(context, "PREF_LAST_PURPOSE_" + purposeType, purposeId, false);
    }

    // ---- features and tracking

    public boolean isRoutesEnabled() {
        return SettingsManager.getInstance().areCommonRoutesEnabled();
    }

    public boolean isRouteClassificationEnabled() {
        return users().shouldUseCommonRoutes();
    }

    public boolean isCommonRoutesOptedOut() {
        // A null opt-out value counts as not opted out.
        return Boolean.TRUE.equals(users().isCommonRoutesOptedOut());
    }

    public static boolean isNotificationEnabled(Context context) {
        return UserManager.isDriveNotificationsEnabled(context);
    }

    /** Whether drive detection is paused by the user. */
    public boolean checkTracking(Context context) {
        // True while detection runs: the paused preference is missing or false.
        return !PreferenceStore.getBoolean(context, "PREFS_DRIVE_TRACKING_PAUSED", false);
    }

    public void setTrackingEnabled(Context context, boolean enabled) {
        // Stored as a "paused" flag, so it is the inverse of enabled.
        PreferenceStore.putBoolean(context, "PREFS_DRIVE_TRACKING_PAUSED", !enabled);
        if (!enabled) {
            // The start time is written only when pausing; resuming leaves the last pause time in
            // place.
            PreferenceStore.putLong(context, "PREFS_DRIVE_TRACKING_PAUSE_START_TIME", System.currentTimeMillis());
        }
        // Tracked on every call, even when the state doesn't change.
        AnalyticsCoreManager.trackDrivePauseState(context, "Settings", enabled, "User");
    }

    // ---- user edits

    public boolean hasUnsavedChanges() {
        return users().isUserDirty();
    }

    public void saveUser(Context context) {
        // Sends the edits held in UserManager (see hasUnsavedChanges) to the server.
        users().updateRemoteUser(context);
    }

    public void setCommonRoutesOptOut(boolean optOut) {
        // Changes only the local user; saveUser sends it.
        users().setCommonRoutesOptOut(optOut);
    }

    public void setUseMetric(boolean useMetric) {
        // Takes effect at once for getUnits and DriveFormatter, since both read the flag on each
        // call.
        users().setUseMetric(useMetric);
    }
}
