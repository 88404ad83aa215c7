/*
 * Passes the legacy screens' user questions to app.analytics2.UserManager, mostly one call each
 * and often under two names with the same result (getBus and getEventBus, getUser and
 * getCurrentUser, isMetric and usesKilometers). This singleton has no fields, so its static and
 * instance methods see the same user, bus and month stats the delegate holds. The only logic of
 * its own walks months and maps raw values to booleans.
 */
package com.cyronia.mileiq.service.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.types.IUser;
import com.cyronia.mileiq.service.api.types.MonthStats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.analytics2.SettingsManager;
import app.remote.RestApi;

/**
 * The signed-in user for the legacy screens: a front for app.analytics2.UserManager (the user,
 * session, month stats, named locations and the app's event bus).
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private static app.analytics2.UserManager users() {
        return app.analytics2.UserManager.getInstance();
    }

    // ---- event bus

    public static Bus getBus() {
        return app.analytics2.UserManager.getEventBus();
    }

    public static Bus getEventBus() {
        return app.analytics2.UserManager.getEventBus();
    }

    public void post(Object event) {
        // post, register and unregister all use the delegate's shared Otto bus. A subscriber
        // registered here therefore also receives events posted straight to that bus, such as
        // AutoResumeAlarmReceiver's TrackingChangedEvent.
        getBus().post(event);
    }

    public void register(Object subscriber) {
        getBus().register(subscriber);
    }

    public void unregister(Object subscriber) {
        getBus().unregister(subscriber);
    }

    // ---- session and user

    public static boolean isLoggedIn() {
        // Only checks that a current object id exists, with no Context, so it can disagree with
        // isLoggedIn(Context), which uses the delegate's own check.
        return app.analytics2.UserManager.getCurrentObjectId() != null;
    }

    public static boolean isLoggedIn(Context context) {
        return app.analytics2.UserManager.isLoggedIn(context);
    }

    public static void logout(Context context) {
        app.analytics2.UserManager.logout(context);
    }

    public static IUser getUser() {
        return app.analytics2.UserManager.getUser();
    }

    public static IUser getCurrentUser() {
        return app.analytics2.UserManager.getUser();
    }

    public static String getUserId() {
        return app.analytics2.UserManager.getCurrentObjectId();
    }

    public static String getUserEmail() {
        return app.analytics2.UserManager.getCurrentEmail();
    }

    public String getEmail() {
        return users().getEmail();
    }

    public String getMixpanelDistinctID() {
        return users().getMixpanelDistinctID();
    }

    public void refreshUserData(Context context) {
        users().refreshUser(context);
    }

    /** The sign-in realm (account type) the user is in. */
    public int getAccountType(Context context) {
        return users().getRealm(context);
    }

    public void setUserState(Context context, int accountType) {
        users().setRealm(context, accountType);
    }

    /** Signed in with the work/school realm. */
    public boolean isMsaLogin(Context context) {
        return users().isAltRealm(context);
    }

    // ---- premium and the free-drive limit

    public static boolean isPaidUser(Context context) {
        return app.analytics2.UserManager.isPremium(context);
    }

    /** Whether the month's free-drive limit is lifted (premium), as MonthStats' limit checks take it. */
    public static boolean getFreeElviLin(Context context) {
        // Uses the same isPremium check as isPaidUser, with true meaning the monthly free-drive
        // limit does not apply.
        return app.analytics2.UserManager.isPremium(context);
    }

    public int getRemainingDrives() {
        return ManagerRegistry.getInstance().getDrivesLeft();
    }

    // ---- units, notifications, features

    public static boolean isMetric() {
        return app.analytics2.UserManager.isUseMetric();
    }

    public static boolean usesKilometers() {
        return app.analytics2.UserManager.isUseMetric();
    }

    public Locale getCurrencyLocale() {
        return users().getLocale();
    }

    public static boolean isMonthlyNotificationEnabled() {
        return app.analytics2.UserManager.isSendMonthly();
    }

    public static boolean isWeeklyNotificationEnabled() {
        return app.analytics2.UserManager.isSendWeekly();
    }

    public static boolean isPerDriveNotificationEnabled(Context context) {
        return app.analytics2.UserManager.isDriveNotificationsEnabled(context);
    }

    public static boolean isNotificationEnabled(Context context) {
        return app.analytics2.UserManager.shouldNotifyDrive(context);
    }

    public boolean isFrequentDrivesEnabled() {
        return users().shouldUseCommonRoutes();
    }

    public boolean isCalendarEnabled() {
        Object value = SettingsManager.getInstance().getSetting("showCalendarFeatureAndroid");
        // Reads the raw setting instead of the shouldShowCalendarFeature answer that
        // Settings.isCalendarEnabled uses. A missing key, a value that is not a number, or a value
        // of 0 or below gives false.
        return value instanceof Number && ((Number) value).intValue() > 0;
    }

    // ---- month stats

    public static MonthStats getMonthStats(int month, int year) {
        return app.analytics2.UserManager.getMonthStats(month, year);
    }

    public MonthStats getPreviousMonthStats(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, and day 1 is set so that stepping back never
        // lands on a day the earlier month lacks. Months are Calendar's 0-based ones, so month 0
        // of year Y gives month 11 of year Y-1, with add carrying the year.
        calendar.clear();
        calendar.set(year, month, 1);
        calendar.add(Calendar.MONTH, -1);
        return getMonthStats(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
    }

    /** The earliest month the user has stats for, or null. */
    public MonthStats getOldestMonthWithDrives() {
        MonthStats oldest = null;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<MonthStats> months;
        // Walks back one year at a time from the current year and stops at the first year with no
        // stats. A year without any stats therefore ends the search even if older years have some,
        // and an empty current year returns null.
        while (!(months = app.analytics2.UserManager.getMonthStatsForYear(year)).isEmpty()) {
            for (MonthStats stats : months) {
                // Months are ranked by year*12+month: month 0 of year Y scores 12Y, and month 11
                // of year Y-1 scores 12Y-1, so it wins as the older one.
                if (oldest == null || stats.getYear() * 12 + stats.getMonth() < oldest.getYear() * 12 + oldest.getMonth()) {
                    oldest = stats;
                }
            }
            year--;
        }
        return oldest;
    }

    /** Reloads every month's stats from the server. */
    public void fetchLorbeRen(Context context) {
        RestApi.fetchMonthStats(context, false, true).onSuccess(task -> {
            // Only a successful fetch replaces the held stats, using a fresh copy of the result
            // list; a failed fetch leaves them as they were. The task is not returned, so callers
            // cannot wait for it.
            users().setMonthStats(new ArrayList<>(task.getResult()));
            return null;
        });
    }

    // ---- named locations

    public static UserManager getNamedLocationManager() {
        // Returns this same singleton, so the named-location methods are reached through either
        // accessor.
        return INSTANCE;
    }

    public void addNamedLocation(RestApi.NamedLocation location) {
        users().setItem(location);
    }

    public RestApi.NamedLocation getStartLocation(IDriveMutable drive) {
        return users().getItemById(drive.getStartNamedLocationId());
    }

    public RestApi.NamedLocation getEndLocation(IDriveMutable drive) {
        return users().getItemById(drive.getEndNamedLocationId());
    }

    public RestApi.NamedLocation getStartNamedLocation(IDriveMutable drive) {
        return getStartLocation(drive);
    }

    public RestApi.NamedLocation getEndNamedLocation(IDriveMutable drive) {
        return getEndLocation(drive);
    }

    // ---- device

    public boolean hasUser() {
        return isLoggedIn();
    }

    public boolean isPremium() {
        Integer premium = users().getIsPremium();
        // The flag is a nullable Integer, and only exactly 1 counts; the null test comes first so
        // unboxing never meets null. 0, 2 or null all give false.
        return premium != null && premium == 1;
    }

    public void setPushToken(String token) {
        users().setPushToken(token);
    }

    /** Sends the device record (with its push token) to the server. */
    public void updatePushToken(Context context) {
        // The device record sent carries the token the delegate holds, so setPushToken comes
        // first; FcmRegistrationWorker follows that order.
        users().putDevice(context);
    }
}
