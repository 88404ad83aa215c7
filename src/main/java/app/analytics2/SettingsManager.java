/*
 * Holds the app's remote settings as one JSON object in a lazily created singleton. fetchSettings
 * fills it from the stored preferences copy or from built-in defaults, then may ask the server
 * through a bolts Task chain. A server reply is deep-merged into the current object and saved back
 * to preferences. The subset of keys prefixed "torroRio.android." is pushed to DriveSyncManager
 * after each load and merge. Feature flags compare the app's version code against a minimum
 * version stored under the flag's key, and many getters read the settings field directly, so
 * fetchSettings must run first.
 */
package app.analytics2;

import android.content.Context;
import android.text.TextUtils;

import com.cyronia.mileiq.service.ServerConfig;

import app.prefs.PreferenceStore;
import app.trip.prefs.DriveSyncManager;
import app.util.Utilities2;
import logging.Logger2;
import bolts.Task; // was tasks.Task2

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsManager {

    /**
     * Sole instance, created by the first getInstance call and cleared by reset.
     */
    private static SettingsManager instance;
    /**
     * Current settings, null until fetchSettings or applyServerSettings sets it; getters that call
     * opt methods directly on it throw NullPointerException while it is null.
     */
    private JSONObject settings;
    /**
     * Task of the server fetch now in flight; its continuation sets this back to null, and
     * fetchSettings turns callers away while it is set and not completed.
     */
    private Task<SettingsSource> pendingFetch;

    private SettingsManager() {
    }

    /**
     * After reset, the next call builds a fresh instance whose settings are null again.
     */
    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public boolean shouldRefreshSettings(Context applicationContext,
                                         boolean remoteRefreshEnabled) {
        // True when nothing is loaded yet, when the refresh request flag is stored, or when the
        // caller passes true; the flag is only read here and is cleared by fetchSettings.
        return settings == null
                || PreferenceStore.getBoolean(applicationContext,
                "PREF_SETTINGS_REMOTE_REFRESH_REQUESTED",
                false) || remoteRefreshEnabled;
    }

    /**
     * Marks a call turned away because another fetch is still running, so callers can tell it
     * apart by type from errors raised by the server chain.
     */
    private static class PendingFetchException extends Exception {
        // empty by design
    }

    /**
     * Fetches the settings, from the server when checkServer is set.
     * This method always returns before remote call
     */
    public Task<SettingsSource> fetchSettings(final Context context,
                                               final boolean checkServer,
                                               final boolean ignoreCache) {
        // Records where the settings came from on this call; it stays UNCHANGED when they were
        // already in memory.
        SettingsSource result = SettingsSource.UNCHANGED;
        // Runs once per instance: stored JSON first, then defaults; a null context skips the
        // stored copy and goes straight to defaults.
        if (settings == null) {
            if (context != null) {
                settings = loadStoredSettings(context);
            }
            if (settings == null) {
                Logger2.debug("Settings: defaults");
                settings = defaultSettings();
                result = SettingsSource.DEFAULTS;
            } else {
                Logger2.debug("Settings: loaded prefs");
                result = SettingsSource.FROM_PREFERENCES;
            }
        }
        // Runs on every call, so DriveSyncManager gets the current drive-detection values even
        // when no server request follows.
        publishTorroRioSettings();
        // Checked after the settings load, so a call that is turned away still leaves settings
        // non-null.
        // A fetch whose continuation cleared the field before the task was stored in it (the reply
        // came first) stays stored though done: only a fetch still running turns the caller away.
        if (pendingFetch != null && !pendingFetch.isCompleted()) {
            Logger2.debug("Settings: fetch is pending");
            // Returned as a faulted task rather than thrown, so the caller sees it through the
            // task.
            return Task.forError(new PendingFetchException());
        }
        // With no server check or no context, the load source found above is returned at once.
        if (checkServer && context != null) {
            final Context applicationContext = context.getApplicationContext();
            // The stored server "timestamp" is sent only when the cache is honoured and the key
            // exists; otherwise 0 is passed.
            long timestamp = 0;
            try {
                if (settings.has("timestamp") && !ignoreCache) {
                    timestamp = settings.getLong("timestamp");
                }
            } catch (JSONException e) {
                Logger2.error(e);
            }

            // A stored refresh request skips the freshness check and is removed before the fetch
            // starts, so it causes one fetch only.
            if (PreferenceStore.getBoolean(context,
                    "PREF_SETTINGS_REMOTE_REFRESH_REQUESTED", false))
            {
                PreferenceStore.remove(context,
                        "PREF_SETTINGS_REMOTE_REFRESH_REQUESTED", false);
            } else if (!ignoreCache && isRecentSettings(getSettingsJson())) {
                Logger2.debug("Settings: recent");
                return Task.forResult(SettingsSource.UNCHANGED);
            }
            Logger2.debug("Settings: fetching from server...");
            final SettingsManager self = this;
            // The chained task is both stored as pendingFetch and returned, so the caller's task
            // completes only after the continuation has saved and applied the result.
            return pendingFetch = fetchFromServer(applicationContext, timestamp)
                    .continueWithTask(
                            task -> {
                                // Cleared before any result handling, so a later failure in this
                                // continuation still frees the next fetchSettings call.
                                pendingFetch = null;
                                // fetchFromServer already maps server failure and cancellation to
                                // a null result, so a fault here comes from its own continuation.
                                if (task.isFaulted()) {
                                    return Task.forError(task.getError());
                                }
                                SettingsSource fetchResult = SettingsSource.UNCHANGED;
                                if (task.getResult() != null) {
                                    self.applyServerSettings(task.getResult());
                                    fetchResult = SettingsSource.FROM_SERVER;
                                } else {
                                    // A null result still gets app_timestamp set to now, so
                                    // isRecentSettings treats the settings as fresh for the next
                                    // six hours and further fetches wait until then.
                                    getInstance().settings.put("app_timestamp",
                                            new Date().getTime());
                                }
                                // Saved in both branches, so either the merged values or the new
                                // stamp survive a restart.
                                saveSettings(applicationContext, self.getSettingsJson());
                                // Each completed fetch then reruns Bluetooth receiver setup and
                                // starts the user and subscription fetches, in that order, after
                                // the save.
                                Utilities2.initBluetoothReceivers(applicationContext);
                                UserManager.getInstance().fetchUser(applicationContext);
                                UserManager.getInstance().fetchSubscription(
                                        applicationContext.getApplicationContext());
                                // FROM_SERVER only when new JSON arrived; an empty or failed reply
                                // yields UNCHANGED.
                                return Task.forResult(fetchResult);
                            },
                            Task.BACKGROUND_EXECUTOR);
        } else {
            Logger2.debug("Settings: no request");
            return Task.forResult(result);
        }
    }

    /**
     * Returns null when the stored string is missing, empty or not valid JSON, which sends the
     * caller to the defaults.
     */
    private static JSONObject loadStoredSettings(Context applicationContext) {
        String storedSettings = PreferenceStore.getString(applicationContext,
                "PREF_SETTINGS",
                null);
        if (!TextUtils.isEmpty(storedSettings)) {
            try {
                return new JSONObject(storedSettings);
            } catch (JSONException e) {
                Logger2.error(e, "JSONException");
            }
        }
        return null;
    }

    /**
     * Server failure or cancellation is logged at info level and becomes a null result instead of
     * a faulted task.
     */
    private static Task<JSONObject> fetchFromServer(final Context context, final long lastTimestamp) {
        final Context applicationContext = context.getApplicationContext();
        return ApiClient2.getInstance().fetchSettingsAsync(applicationContext, lastTimestamp)
                .continueWithTask(task -> {
                    if (task.isFaulted() || task.isCancelled()) {
                        Logger2.info(task.getError(),
                                "Settings: could not retrieve settings from server");
                        return Task.forResult(null);
                    }

                    // timestamp the settings
                    ApiClient2.SettingsResponse settings = task.getResult();
                    if (settings != null) {
                        final JSONObject jsonObject = settings.getJson();
                        // Stamped with device time on receipt; isTimestampFresh measures age from
                        // this key, while the server's own "timestamp" key is the one sent on the
                        // next request.
                        jsonObject.put("app_timestamp", new Date().getTime());
                        Logger2.debug("Settings loaded from server: %s", jsonObject.toString());
                        return Task.forResult(jsonObject);
                    }
                    return Task.forResult(null);
                });
    }

    private static boolean isRecentSettings(final JSONObject settings) {
        // Fixed window of 360 minutes, converted to milliseconds in isTimestampFresh.
        final int expiration = 360; // 6 hours in minutes
        boolean result = isTimestampFresh(settings, expiration);
        Logger2.debug("isRecentSettings: expirationMinutes=%d result=%s", expiration, result);
        return result;
    }

    /**
     * Returns false when app_timestamp is missing or not a number.
     */
    private static boolean isTimestampFresh(final JSONObject settings, final int expirationMinutes) {
        if (settings.has("app_timestamp")) {
            try {
                final long recentTimestamp = settings.getLong("app_timestamp");
                final long offsetFromNow = new Date().getTime() - recentTimestamp;
                // Long arithmetic: 360 * 60L * 1000 = 21,600,000 ms. A stamp 5 h old (18,000,000
                // ms) is fresh and 7 h old is not; a stamp later than now gives a negative offset
                // and also counts as fresh.
                if (offsetFromNow < expirationMinutes * 60L * 1000) {
                    return true;
                }
            } catch (JSONException e) {
                Logger2.error(e, "Can't parse settings timestamp");
            }
        }
        return false;
    }

    /**
     * Static shortcut that reads through the singleton.
     */
    public static String getStaticMapsUrl() {
        return getInstance().readStaticMapsUrl();
    }

    public int getAndroidCurrentSkuVersion() {
        // Goes through getIntSetting, so it gives 0 rather than throwing when nothing is loaded.
        return getIntSetting("androidCurrentSkuVersion", 0);
    }

    public boolean isReportToOrgEnabled() {
        return settings.optBoolean("reportToOrgEnabled", false);
    }

    public boolean isTeamsAdmin() {
        return settings.optBoolean("isTeamsAdmin", false);
    }

    public boolean isTeamsDriver() {
        return settings.optBoolean("isTeamsDriver", false);
    }

    public boolean canReportToOrgAsDriver() {
        // Requires both flags to be true.
        return isReportToOrgEnabled() && isTeamsDriver();
    }

    public boolean isLiveChatFeatureEnabled(final Context context) {
        // The only flag here that defaults to on: with the key missing, any version code passes.
        return isFeatureEnabled(context, "cxLiveChatFeatureEnabledAndroid", true);
    }

    public boolean isBluetoothFeatureEnabled(final Context context) {
        return isFlagEnabled(context, "featureBluetoothAndroid");
    }

    public boolean shouldShowDashboardDiscovery(final Context context) {
        return isFlagEnabled(context, "showDashboardDiscoveryAndroid");
    }

    public boolean shouldShowDashboardDiscoveryV2(final Context context) {
        return isFlagEnabled(context, "showDashboardDiscoveryV2Android");
    }

    public boolean shouldShowO365UpgradeOption(final Context context) {
        return isFlagEnabled(context, "showO365UpgradeOptionAndroid");
    }

    public boolean isSubscriptionsV2Enabled(final Context context) {
        return isFlagEnabled(context, "featureSubscriptionsV2Android");
    }

    public boolean shouldShowTroubleShooting(final Context context) {
        return isFlagEnabled(context, "showInAppTroubleShooting");
    }

    public boolean shouldShowCalendarFeature(Context context) {
        return isFlagEnabled(context, "showCalendarFeatureAndroid");
    }

    public boolean shouldShowShareFeature(Context context) {
        return isFlagEnabled(context, "showMIQShareAndroid");
    }

    /**
     * Is flag enabled for the current version, disabled by default.
     */
    public boolean isFlagEnabled(final Context context, final String flag) {
        // A missing key maps to Integer.MAX_VALUE in isSettingAtLeast, so the flag stays off.
        return isFeatureEnabled(context, flag, false);
    }

    public boolean shouldShowAddDrives(Context context) {
        return isFlagEnabled(context, "showAddDrivesAndroid");
    }

    public boolean shouldShowAllDrives(Context context) {
        return isFlagEnabled(context, "showAllDrivesAndroid");
    }

    /**
     * Is feature enabled based on its ID and current version. It also takes defaultValue as third parameter.
     */
    public boolean isFeatureEnabled(final Context context, final String feature,
                                    final boolean defaultValue) {
        // The stored value is the minimum version code; e.g. app version 120 with stored 115 gives
        // true, with stored 130 gives false.
        final int version = Utilities2.getVersionCode(context);
        return isSettingAtLeast(feature, version, defaultValue);
    }

    private static JSONObject defaultSettings() {
        // Holds only dashboardURL; every other getter supplies its own fallback.
        JSONObject defaultSettings = new JSONObject();
        try {
            defaultSettings.put("dashboardURL", ServerConfig.getBaseUrl());
        } catch (JSONException e) {
            Logger2.error(e, "Init settings failed");
        }
        return defaultSettings;
    }

    /**
     * Deep merge into settings: {"a":{"x":1,"y":2}} merged with {"a":{"y":3},"b":4} gives
     * {"a":{"x":1,"y":3},"b":4}; arrays and plain values replace the old ones whole.
     */
    private static void mergeCustomSettings(final JSONObject settings,
                                                     final JSONObject customSettings) {
        // The exception is not caught here.
        if (null == customSettings || null == settings) {
            throw new IllegalArgumentException("null not allowed");
        }
        try {
            Iterator<String> iterator = customSettings.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = customSettings.get(key);
                if (value instanceof JSONObject && settings.optJSONObject(key) != null) {
                    // A key that is missing or is not an object takes the new value directly.
                    mergeCustomSettings(settings.optJSONObject(key), (JSONObject) value);
                } else {
                    settings.put(key, value);
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, leaving the keys merged before it in place.
            Logger2.error(e, "applyCustomSettings");
        }
    }

    private static void saveSettings(Context context, JSONObject settings) {
        // Stores the whole object as one string under PREF_SETTINGS, overwriting the previous
        // copy.
        PreferenceStore.putString(context,
                "PREF_SETTINGS",
                settings.toString(),
                false);
    }

    /**
     * Clears stored settings and resets instance object.
     */
    public static void reset(Context context) {
        // Drops the stored copy and the instance; fetchSettings must run again before getters that
        // need loaded settings.
        PreferenceStore.remove(context, "PREF_SETTINGS", false);
        instance = null;
    }

    private void applyServerSettings(final JSONObject serverSettings) {
        // With settings already loaded, server keys overwrite or extend them; otherwise the server
        // object itself becomes the settings.
        if (settings != null) {
            mergeCustomSettings(settings, serverSettings);
        } else {
            settings = serverSettings;
        }
        // Republishes so DriveSyncManager sees merged drive-detection values.
        publishTorroRioSettings();
    }

    private void publishTorroRioSettings() {
        // Null when no key carries the drive-detection prefix, and passed on as is.
        JSONObject torroRioSettings = getTorroRioSettings();
        DriveSyncManager.getInstance().updateConfig(torroRioSettings);
    }

    public boolean isAutomaticReportsEnabled() {
        return settings.optBoolean("isAutomaticReportsEnabled", false);
    }

    public void setAutomaticReportsEnabled(Context context, final boolean enabled) {
        putSetting(context, "isAutomaticReportsEnabled", enabled);
    }

    private void putSetting(Context context, String key, Object value) {
        // Does nothing before settings are loaded, so an early write is neither kept in memory nor
        // stored.
        if (settings == null) {
            return;
        }
        try {
            settings.put(key, value);
            // Persists the whole object, not just the changed key.
            PreferenceStore.putString(context,
                    "PREF_SETTINGS",
                    settings.toString(),
                    false);
        } catch (JSONException e) {
            Logger2.warn(e, "setSetting");
        }
    }

    public boolean shouldAddBluetoothToTransitData(final Context context) {
        return isFlagEnabled(context, "shouldAddBluetoothToTransitData");
    }

    public boolean shouldShowReportToOrg(final Context context) {
        return isFlagEnabled(context, "showReportToOrgAndroid");
    }

    public boolean areLocalDriveNotificationsDisabled(final Context context) {
        return isFlagEnabled(context, "disableLocalDriveNotificationsAndroid");
    }

    public boolean shouldShowMSASubscriptionScreen(Context context) {
        return isFlagEnabled(context, "showMSASubscriptionScreenAndroid");
    }

    public String getMsaUpsellTargetVersion() {
        return settings.optString("msaUpsellTargetVersionAndroid", "1.41.0.789");
    }

    public boolean shouldShowOutageScreens(final Context context) {
        return isFlagEnabled(context, "showOutageScreensAndroid");
    }

    /**
     * Whether to show the round trip feature.
     */
    public boolean shouldShowRoundTripFeature(final Context context) {
        return isFlagEnabled(context, "showRoundTripFeatureAndroid");
    }

    /**
     * Whether to show the routes feature.
     */
    public boolean shouldShowRoutesFeature(final Context context) {
        return isFlagEnabled(context, "showRoutesFeatureAndroid");
    }

    /**
     * Size index built into the key, selecting "mapsStaticMap1Android".
     */
    private static final int MEDIUM_MAP = 1;

    /**
     * Returns the static map url, or a default one when the settings have none.
     */
    public String readStaticMapsUrl() {
        final int desiredSize = MEDIUM_MAP;
        // Locale.US keeps the digit ASCII whatever the device locale.
        String key = String.format(Locale.US, "mapsStaticMap%dAndroid", desiredSize);
        String result = null;
        try {
            if (settings.has(key)) {
                result = settings.getString(key);
            }
        } catch (JSONException e) {
            Logger2.error(e, "getStaticMapsUrl");
        }
        // A missing or empty value falls back to a template on the base URL; the returned string
        // still carries format placeholders.
        if (TextUtils.isEmpty(result)) {
            Logger2.debug("getStaticMapsUrl: using default map url");
            result = ServerConfig.getBaseUrl() + "/maps/api/staticmap?key=YOUR_API_KEY&zoom=15&map_id=YOUR_MAP_ID&center=%f,%f&size=%dx%d&scale=%d";
        }
        return result;
    }

    /**
     * Returns the setting based on key.
     */
    public Object getSetting(String key) {
        // A missing key throws JSONException, which is logged and gives null; null settings throw
        // NullPointerException here.
        JSONObject settingsJson = getInstance().getSettingsJson();
        try {
            return settingsJson.get(key);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return null;
    }

    public boolean shouldShowCanadaRates(final Context context) {
        return isFlagEnabled(context, "showCanadaRatesAndroid");
    }

    public boolean shouldShowBackgroundLocationPermissionDisabledNotification(final Context context) {
        return isFlagEnabled(context, "showBackgroundLocationPermissionDisabledNotificationAndroid");
    }

    public boolean shouldShowNotificationCentre(final Context context) {
        return isFlagEnabled(context, "showNotificationCentreAndroid");
    }

    public boolean shouldShowMapManageAlveTo(Context context){
        return isFlagEnabled(context, "showMapManageAlveToAndroid");
    }

    public int getManageAlveToMinUpdate() {
        return settings.optInt("manageAlveToLocationMinUpdateAndroid", 1);
    }

    public long getManageAlveToUpdateInterval() {
        return settings.optLong("manageAlveToLocationUpdateIntervalAndroid", 100);
    }

    public long getManageAlveToExpirationDuration() {
        // Default is 1000 * 60 = 60,000.
        return settings.optLong("manageAlveToLocationExpirationDurationAndroid", 1000 * 60);
    }

    public int getManageAlveToSuggestionsDebounceTime() {
        return settings.optInt("manageAlveToSuggestionsDebounceTimeAndroid", 200);
    }

    public double getManageAlveToMaxDistanceMeters() {
        return settings.optDouble("manageAlveToMaxDistanceForSameLocationMetersAndroid", 1.0);
    }

    //get common routes feature status from settings request
    public boolean areCommonRoutesEnabled() {
        // Only a stored value of exactly 1 enables; missing key or no settings give 0.
        return getIntSetting("commonRoutesEnabled",0) == 1;
    }

    long getHeartbeatIntervalSeconds() {
        // Null-safe; optLong returns 0 for a missing key.
        if (settings == null) return 0L;
        return settings.optLong("heartbeatIntervalSeconds");
    }
    public boolean shouldShowManageAlveTo(final Context context) {
        return isFlagEnabled(context, "showManageAlveToAndroid");
    }

    /**
     * Compares with value.equals, so types must match: Boolean.TRUE equals a stored true, but an
     * Integer does not equal a stored Long of the same number. Missing key or no settings gives
     * false.
     */
    public boolean isSettingEqual(String settingName, Object value) {
        if (settings != null && settings.has(settingName)) {
            try {
                return value.equals(settings.get(settingName));
            } catch (JSONException e) {
                Logger2.error(e);
            }
            return false;
        }
        return false;
    }

    /**
     * Reverse of isSettingEqual, except that a missing key or no settings counts as changed.
     */
    public boolean isSettingChanged(String settingName, Object value) {
        if (settings != null && settings.has(settingName)) {
            try {
                return !value.equals(settings.get(settingName));
            } catch (JSONException e) {
                Logger2.error(e);
            }
            return true;
        }
        return true;
    }

    /**
     * Tells the caller of fetchSettings where that call's settings came from.
     */
    public enum SettingsSource {

        DEFAULTS,           // loaded default settings, not from server
        FROM_PREFERENCES,   // loaded from preferences, not from server
        FROM_SERVER,        // loaded from server (and saved to preferences)
        UNCHANGED           // no request for change

    }

    /**
     * Debugging function that circumvents normal settings flow.
     *
     * @param name  setting name
     * @param value setting value
     */
    public void debugSetSetting(String name, Object value) {
        try {
            // Changes memory only, unlike putSetting, so the value is lost on restart unless a
            // later save writes the object.
            settings.put(name, value);
        } catch (JSONException e) {
            Logger2.warn(e, "debugSetSetting");
        }
    }

    public int getMaxEntriesDuringDrive() {
        return settings.optInt("maxEntryToBeMaintainedDuringDrive",100);
    }

    public int getMaxEntriesBeforeDrive() {
        return settings.optInt("maxEntryToBeMaintainedBeforeDrive",5);
    }

    public int getOlderThanInSeconds() {
        return settings.optInt("olderThanInSeconds",3600);
    }

    public String getTeamAdminEmail() {
        return settings.optString("teamAdminEmail");
    }

    public String getOfficePremiumPersonalAnnualRate() {
        return settings.optString("officePremiumPersonalAnnualRate", "$69.99");
    }

    public String getOfficePremiumPersonalAnnualUrl() {
        return settings.optString("officePremiumPersonalAnnualURL",
                ServerConfig.getBaseUrl() + "/office365/purchase?productId=CFQ7TTC0K5BF");
    }

    public String getOfficePremiumHomeAnnualRate() {
        return settings.optString("officePremiumHomeAnnualRate", "$99.99");
    }

    public String getOfficePremiumHomeAnnualUrl() {
        return settings.optString("officePremiumHomeAnnualURL",
                ServerConfig.getBaseUrl() + "/office365/purchase?productId=CFQ7TTC0K5DM");
    }

    public JSONObject getSettingsJson() {
        return settings;
    }

    /**
     * Returns all drive detection settings.
     *
     * @return JSONObject with key-value pairs or null
     */
    public JSONObject getTorroRioSettings() {
        // Stays null until the first matching key, so a settings object with no such keys yields
        // null, not an empty object.
        JSONObject dds = null;
        if (settings != null) {
            Iterator<String> iterator = settings.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.startsWith("torroRio.android.")) {
                    // Keeps only the third dot segment. "torroRio.android.minSpeed" becomes
                    // "minSpeed", and any deeper segments are dropped.
                    String torroRioKey = key.split("\\.")[2];
                    if (dds == null) {
                        dds = new JSONObject();
                    }
                    try {
                        // Two keys that share a third segment map to the same name, and the one
                        // iterated last wins.
                        dds.putOpt(torroRioKey, settings.get(key));
                    } catch (JSONException e) {
                        Logger2.error(e, "Error parsing drive detection settings");
                    }
                }
            }
        }
        return dds;
    }
    /**
     * Returns the timeout for network failure task retry.
     */
    public long getNetworkOutageRetryTimeout() {
        // Stored as int and widened to long; default 3000.
        return getIntSetting("networkOutageRetryTimeout", 3000);
    }

    /**
     * Returns remote log request time.
     */
    public String getRemoteLogRequestTime() {
        // Null when nothing is loaded; optString gives an empty string when the key is missing.
        if (settings == null) return null;
        return settings.optString("remoteLogRequestTime");

    }

    /**
     * Returns integer setting, or defaultValue when there are no settings.
     */
    private int getIntSetting(final String key, final int defaultValue) {
        if (settings == null) return defaultValue;
        // optInt also returns the default when the key is missing or not numeric.
        return settings.optInt(key, defaultValue);
    }

    /**
     * Returns true if the expected value is at least the setting's value.
     *
     * @param key          setting key
     * @param expected     expected value
     * @param defaultValue result to use when the setting is missing
     * @return true if expected is greater than or equal to the setting
     */
    public boolean isSettingAtLeast(String key, int expected, boolean defaultValue) {
        // Sentinels for a missing key: true maps to Integer.MIN_VALUE so any expected value
        // passes; false maps to Integer.MAX_VALUE so only MAX_VALUE itself would pass.
        int defaultVal = defaultValue ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        return expected >= getIntSetting(key, defaultVal);
    }

    /**
     * Returns the custom report page minimum count.
     * @return minimum page count
     */
    public int getCustomReportPageMinimumCount(){
        return getIntSetting("customReportPageMinimumCount", 3);
    }

    // The same settings under the names some callers use.
    public boolean isBluetoothEnabled(final Context context) {
        return isBluetoothFeatureEnabled(context);
    }

    public boolean shouldShowMIQShare(Context context) {
        return shouldShowShareFeature(context);
    }

    public boolean isBtEventRecordingEnabled(final Context context) {
        // Has its own key and is not an alias of the Bluetooth feature flag.
        return isFlagEnabled(context, "btEventRecordingAndroid");
    }

    /** Milliseconds to wait after typing before an address search. */
    public int getSearchDebounceDelay() {
        // Same value as getManageAlveToSuggestionsDebounceTime, 200 when unset.
        return getManageAlveToSuggestionsDebounceTime();
    }
}
