/*
 * Answers the legacy screens' setting questions by passing each one to the SettingsManager
 * singleton. Nothing is cached here, so every call reads whatever SettingsManager holds at that
 * moment. loadSettings is the only asynchronous path, and it maps SettingsManager's source enum
 * onto the local one by constant name.
 */
package com.cyronia.mileiq.service.managers;

import android.content.Context;
import android.content.res.Configuration;

import app.analytics2.SettingsManager;
import com.cyronia.mileiq.service.ServerConfig;
import bolts.Task;

/** The legacy screens' view of the server settings (SettingsManager). */
public class Settings {

    /** Where the settings in use came from (SettingsManager.SettingsSource under this name). */
    public enum SettingsSource {
        DEFAULTS, FROM_PREFERENCES, FROM_SERVER, UNCHANGED
    }

    private static final Settings INSTANCE = new Settings();

    public static Settings getInstance() {
        return INSTANCE;
    }

    private static SettingsManager settings() {
        return SettingsManager.getInstance();
    }

    public boolean shouldLoadSettings(Context context, boolean fromForeground) {
        return settings().shouldRefreshSettings(context, fromForeground);
    }

    public Task<SettingsSource> loadSettings(Context context, boolean checkServer, boolean fromForeground) {
        // The source is translated by name, so both enums must keep matching constant names. A
        // name missing from SettingsSource makes valueOf throw inside the continuation, and the
        // returned task then ends faulted instead of carrying a value.
        return settings().fetchSettings(context, checkServer, false)
                .onSuccess(task -> SettingsSource.valueOf(task.getResult().name()));
    }

    public boolean isAllDrivesButtonEnabled(Context context) {
        return settings().shouldShowAllDrives(context);
    }

    public boolean isCalendarEnabled(Context context) {
        return settings().shouldShowCalendarFeature(context);
    }

    public boolean isDashboardLinkEnabled(Context context) {
        return settings().shouldShowDashboardDiscovery(context);
    }

    public boolean isNetworkOutageEnabled(Context context) {
        return settings().shouldShowOutageScreens(context);
    }

    public boolean isRouteFeatureEnabled(Context context) {
        return settings().shouldShowRoutesFeature(context);
    }

    public boolean isRouteGeometryEnabled(Context context) {
        return settings().isFlagEnabled(context, "showRouteGeometryAndroid");
    }

    public boolean isFlagFeatureEnabled(Context context) {
        return settings().isFlagEnabled(context, "showRouteFeedbackAndroid");
    }

    /** Which edit-pencil style the drive cards use (0 when the server names none). */
    public int getEditPencilVariant() {
        // A missing key or a value that is not a Number gives 0, and so does a string such as "2".
        // A fractional number is cut down by intValue, so 2.7 gives variant 2.
        Object value = settings().getSetting("editPencilVariantAndroid");
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getLogUploadDate() {
        return settings().getRemoteLogRequestTime();
    }

    /** How long (ms) the network-outage bar stays up. */
    public long getNetworkBarDuration() {
        return settings().getNetworkOutageRetryTimeout();
    }

    /** The page that explains the account migration: the server's accountMigrationUrl, else the dashboard's page. */
    public String getAccountMigrationUrl() {
        // optString uses the fallback only when the key is absent, and the fallback is built from
        // the current base URL at each call; getUpsellUrl below works the same way.
        return settings().getSettingsJson().optString("accountMigrationUrl", ServerConfig.getBaseUrl() + "/account-migration");
    }

    /** The offer page shown after a free account's migration: the server's upsellUrl, else the dashboard's page. */
    public String getUpsellUrl() {
        return settings().getSettingsJson().optString("upsellUrl", ServerConfig.getBaseUrl() + "/upgrade");
    }

    public boolean isTablet(Context context) {
        // Either test is enough to count as a tablet: a smallest width of 600dp or more, or a size
        // class of large or extra-large. A device reporting 411dp with a normal layout gives
        // false; one reporting 600dp gives true.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600
                || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
