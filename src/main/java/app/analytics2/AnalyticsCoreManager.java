/*
 * Central point that sends app analytics to several SDKs: Mixpanel, Braze, Firebase, Adjust,
 * AppsFlyer, Facebook app events and FullStory, plus tracker adapters handed to AvoEvents. A
 * lazily created singleton holds the SDK clients and init(Application) fills them; many track
 * methods silently skip, or return false, while their client is still null. The "Once" and
 * "Throttled" variants keep per-event markers in the ANALYTICS_MANAGER_PREFERENCES store, so they
 * hold across restarts. destroy() flushes Mixpanel and drops the instance, so the next
 * getInstance() yields an empty one until initialize() runs init again.
 */
package app.analytics2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.AppSdkInitializer;
import analytics.AppTrackerModule;
import analytics.AppsFlyerTracker;
import analytics.AvoEvents;
import analytics.RudderStackTracker;
import analytics.SegmentTracker;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.AppsFlyerLib;
import com.braze.Braze;
import com.braze.models.outgoing.BrazeProperties;
import com.facebook.appevents.AppEventsLogger;
import com.fullstory.FS;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.cyronia.mileiq.service.api.types.BluetoothDeviceModel;
import com.cyronia.mileiq.service.api.types.IDriveMutable;

import app.util.AppLog;
import app.util.Utilities2;
import app.prefs.JsonParameters;
import app.prefs.PreferenceStore;

import device.EventFormatter;
import logging.Logger2;
import m3.TrackingEnvironment;
import m3.TrackingSdk;
import w4.AdConversionTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsCoreManager {

    /**
     * Preference file that holds the markers for the Once and Throttled methods. Each kind uses
     * its own key prefix (mixpanel_bool:, mixpanel_time_seconds:, adjust:, bool:, appboy_bool:),
     * so one event name gets an independent marker for each SDK.
     */
    private static final String PREFS = "ANALYTICS_MANAGER_PREFERENCES";

    /**
     * SDK clients stay null until init(). Mixpanel can also be created lazily by
     * sendMixpanelEvent, sendMixpanelPeopleEvent and identifyUser. Methods that check these fields
     * become no-ops while they are null.
     */
    private Braze braze;
    private MixpanelAPI mixpanel;
    private FirebaseAnalytics firebaseAnalytics;
    private TrackingSdk trackingSdk;

    /**
     * Shared instance behind getInstance(); destroy() sets it back to null.
     */
    private static AnalyticsCoreManager instance;

    /**
     * Assigned as the last step of init(), so initialize() treats a non-null value as proof that
     * init completed on this instance.
     */
    private AppEventsLogger facebookLogger;

    /**
     * Static, so it reaches Mixpanel through getInstance(). The events are dropped when that
     * instance has no Mixpanel client yet, but the People update at the end creates one if needed.
     */
    public static void trackDrivePauseState(Context context, String source, boolean resumed, String triggeredBy) {
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday as 1, so subtracting 1 gives Sunday = 0 through Saturday = 6.
        // The hour runs 0–23 in the device time zone.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        JSONObject json = new JSONObject();
        try {
            json.put("Source", source);
            if (resumed) {
                long pauseStartTime = PreferenceStore.getLong(context, "PREFS_DRIVE_TRACKING_PAUSE_START_TIME", 0l);
                // Minutes paused, truncated: a pause that started 45 min 50 s ago gives 2,750,000
                // ms / 1000 / 60 = 45. The value is computed even when no start time is stored,
                // but it is only sent when one is.
                long pauseDuration = (new Date().getTime() - pauseStartTime) / 1000 / 60;
                if (pauseStartTime > 0) {
                    json.put("Pause Duration", pauseDuration);
                }

                long resumeDetectionTime = PreferenceStore.getLong(context, "PREF_AUTO_RESUME_DETECTION_TIME", 0l);
                long currentTime = new Date().getTime();
                // Milliseconds since the scheduled auto-resume time, or 0 when none was scheduled.
                // It is sent below in whole seconds.
                long resumeDetectionTimeDelta = resumeDetectionTime > 0 ? (currentTime - resumeDetectionTime) : 0;

                json.put("Day", day);
                json.put("Hour", hour);
                json.put("Scheduled Resume Date", ISO8601Utils.format(new Date(resumeDetectionTime), true));
                json.put("Actual Resume Date", ISO8601Utils.format(new Date(currentTime), true));
                json.put("Time Delta", resumeDetectionTimeDelta / 1000);
                json.put("Triggered By", triggeredBy);
                getInstance().trackMixpanel("app_unPauseTracking", json);
                // Clears the stored pause start, so a later resume without a new pause sends no
                // Pause Duration.
                PreferenceStore.putLong(context, "PREFS_DRIVE_TRACKING_PAUSE_START_TIME", 0l);
            } else {
                long resumeDetectionTime = PreferenceStore.getLong(context, "PREF_AUTO_RESUME_DETECTION_TIME", 0l);
                json.put("Auto Resume", resumeDetectionTime > 0 ? true : false);
                json.put("Pause Day", day);
                json.put("Pause Hour", hour);

                // Resume day and hour come from the scheduled resume time via the same Calendar,
                // with the same Sunday = 0 numbering.
                if (resumeDetectionTime > 0) {
                    calendar.setTimeInMillis(resumeDetectionTime);
                    int resumeDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    int resumeHour = calendar.get(Calendar.HOUR_OF_DAY);
                    json.put("Resume Day", resumeDay);
                    json.put("Resume Hour", resumeHour);
                }
                getInstance().trackMixpanel("app_pauseTracking", json);
            }
            // Both branches set Drive Tracking Paused on the People profile: true after a pause,
            // false after a resume.
            JSONObject trackingPausedJson = new JSONObject();
            trackingPausedJson.put("Drive Tracking Paused", !resumed);
            getInstance().sendMixpanelPeopleEvent(context, trackingPausedJson);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Passes whether the Bluetooth adapter is enabled as the connected flag.
     */
    public void trackBluetoothVehicleDetected(Context context, String state) {
        trackBluetoothVehicles(context, Utilities2.isBluetoothEnabled(), state);
    }

    public void trackBluetoothVehicles(Context context, boolean bluetoothConnected, String state) {
        List<BluetoothDeviceModel> vehicles = Utilities2.getBluetoothCarDevices(context);

        // Sends nothing when Bluetooth is off or no car devices are known. Names are joined with a
        // trailing comma, so devices A and B give "A,B,".
        if (bluetoothConnected && !vehicles.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (BluetoothDeviceModel v : vehicles) {
                sb.append(v.getName());
                sb.append(',');
            }

            BrazeProperties properties = AnalyticsCoreManager.getInstance().buildThreeMixedProperties("OS", "Android",
                    "Vehicle Name", sb.toString(),
                    "Vehicle Count", vehicles.size());
            properties.addProperty("Source", state);
            AnalyticsCoreManager.getInstance().trackBrazeEvent(context, "Bluetooth Vehicle Detected", properties);
        }
    }

    public static void initAdConversionTracking(Context context) {
        // Reports conversions for two separate IDs on every call. The application context is
        // passed, so no activity is held.
        AdConversionTracker.trackConversion(context.getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00", true);

        AdConversionTracker.trackConversion(context.getApplicationContext(), "YOUR_SECOND_CONVERSION_ID", "YOUR_SECOND_CONVERSION_LABEL", "0.00", true);
    }

    /**
     * Always logs a non-fatal exception, then sends a Mixpanel Error event. A caller-supplied json
     * is modified in place with the fields below; null gets a fresh object. When
     * repeatIntervalSeconds > 0 the event is throttled per service and error type; otherwise every
     * call is sent.
     */
    public static void trackError(Context context, String service, String errorType, Exception error, int code, long repeatIntervalSeconds, JSONObject json) {
        AppLog.logNonFatalException("App error " + service + " " + errorType, error);
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("Type", errorType);
            json.put("Platform", "Mobile");
            json.put("Service", service);
            json.put("Code", code);
            json.put("Network Metered", Utilities2.isActiveNetworkMetered2(context));
            json.put("Restrict Background Status Boolean", Utilities2.isDataSaverEnabled(context));
            json.put("Restrict Background Status Detail", Utilities2.getDataSaverStatusText(context));
            json.put("Smart Manager", EventFormatter.hasSamsungBatteryManager(context));
            if (error != null) {
                json.put("Error", error.getLocalizedMessage());
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        if (repeatIntervalSeconds > 0) {
            // Example: service Sync, type Timeout and interval 600 give the key
            // mixpanel_time_seconds:Error:Sync:Timeout. That allows at most one such Error event
            // per 10 minutes, while other service/type pairs still go through.
            String name = service + ":" + errorType;
            getInstance().trackMixpanelThrottled(context, "Error", name, json, repeatIntervalSeconds);
        } else {
            getInstance().trackMixpanel("Error", json);
        }
    }

    /**
     * Logs the app's own event name, then a standard Facebook event for five known names; both
     * upgrade names map to the same standard event. Nothing is sent until init() has created the
     * logger.
     */
    private void trackFacebookEvent(String event) {
        if (facebookLogger != null) {
            facebookLogger.logEvent(event);
            switch (event) {
                case "Signup":
                    facebookLogger.logEvent("fb_mobile_complete_registration");
                    break;
                case "Classify Drive":
                    facebookLogger.logEvent("fb_mobile_tutorial_completion");
                    break;
                case "First Arrival":
                    facebookLogger.logEvent("fb_mobile_achievement_unlocked");
                    break;
                case "Monthly Upgrade":
                    facebookLogger.logEvent("fb_mobile_spent_credits");
                    break;
                case "Annual Upgrade":
                    facebookLogger.logEvent("fb_mobile_spent_credits");
                    break;
            }
        }
    }

    /**
     * Only In-App purchases with phoneState 2 (Monthly Upgrade) or 3 (Annual Upgrade) produce a
     * Facebook event; any other source or state skips it. The Adjust event is sent on every call.
     * source must be non-null.
     */
    public static void trackPurchaseComplete(Context context, int phoneState, String source, String currencyCode, double price, String sku, String orderId) {
        Logger2.info("trackPurchaseComplete source=" + source + " currency=" + currencyCode + " amount=" + price + " sku=" + sku + " orderId=" + orderId);
        String eventName = null;
        if (source.equals("In-App")) {
            if (phoneState == 2) {
                eventName = "Monthly Upgrade";
            } else if (phoneState == 3) {
                eventName = "Annual Upgrade";
            }
        }
        if (eventName != null) {
            getInstance().trackFacebookEvent(eventName);
        }

        getInstance().trackAdjustEvent("YOUR_ADJUST_EVENT_TOKEN", null);
    }

    /**
     * Flushes queued Mixpanel events before the instance is dropped, then makes the FullStory
     * session anonymous.
     */
    public static void destroy() {
        Logger2.debug("AnalyticsCoreManager.destroy");
        if (instance != null) {
            if (instance.mixpanel != null) {
                instance.mixpanel.flush();
            }
        }
        instance = null;
        FS.anonymize();
    }

    /**
     * Creates the instance lazily, without locking. After destroy(), the next call returns a new
     * instance whose clients are all null until init runs.
     */
    public static AnalyticsCoreManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsCoreManager();
        }
        return instance;
    }

    AnalyticsCoreManager() {
    }

    private void initBraze(Context context) {
        braze = Braze.getInstance(context);
    }

    /**
     * Registers Platform = Android as a super property, so Mixpanel attaches it to every later
     * event from this client.
     */
    private void initMixpanel(Context context) {
        mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        JSONObject constants = new JSONObject();
        try {
            constants.put("Platform", "Android");
        } catch (JSONException je) {
            je.printStackTrace();
        }
        mixpanel.registerSuperProperties(constants);
    }

    /**
     * Returns null for a null or empty list; trackBrazeEvent then sends only its default
     * properties. The last drive is reported as Drive1 and the first as Drive2, so a one-drive
     * list fills both from the same drive. Times go in as Date objects, unlike the formatted
     * strings in buildRoundTripJson.
     */
    private BrazeProperties buildBrazeRoundTripProperties(String action, List<IDriveMutable> roundtripDrives) {
        if (roundtripDrives == null || roundtripDrives.isEmpty()) {
            return null;
        }
        IDriveMutable returnDrive = roundtripDrives.get(roundtripDrives.size() - 1);
        IDriveMutable outboundDrive = roundtripDrives.get(0);

        BrazeProperties properties = new BrazeProperties();
        properties.addProperty("Action", action);
        properties.addProperty("Roundtrip ID", returnDrive.getRoundTripId());
        properties.addProperty("Drive1_StartTime", returnDrive.getStartedAt());
        properties.addProperty("Drive1_EndTime", returnDrive.getEndedAt());
        properties.addProperty("Drive2_StartTime", outboundDrive.getStartedAt());
        properties.addProperty("Drive2_EndTime", outboundDrive.getEndedAt());
        return properties;
    }

    /**
     * Picks the same drives as the Braze version, but the times are turned into UTC strings by
     * formatDate.
     */
    private JSONObject buildRoundTripJson(String action, List<IDriveMutable> roundtripDrives) {
        if (roundtripDrives == null || roundtripDrives.isEmpty()) {
            return null;
        }
        IDriveMutable returnDrive = roundtripDrives.get(roundtripDrives.size() - 1);
        IDriveMutable outboundDrive = roundtripDrives.get(0);
        return JsonParameters.create().put("Action", action)
                .put("Roundtrip ID", returnDrive.getRoundTripId())
                .put("Drive1_StartTime", formatDate(returnDrive.getStartedAt()))
                .put("Drive1_EndTime", formatDate(returnDrive.getEndedAt()))
                .put("Drive2_StartTime", formatDate(outboundDrive.getStartedAt()))
                .put("Drive2_EndTime", formatDate(outboundDrive.getEndedAt()))
                .toJson();
    }

    /**
     * Builds a new formatter on each call. The pattern gives year/month/day and 24-hour time in
     * UTC, using the user's locale from UserManager.
     */
    private String formatDate(Date date) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", UserManager.getInstance().getLocale());
        df.setTimeZone(tz);
        return df.format(date);
    }

    /**
     * Builds the tracker adapters and the inspector TrackingSdk, keeps the latter for
     * getTrackingSdk(), and passes them all to AvoEvents in production mode.
     */
    private void initAnalyticsSdks(Application application) {
        AppSdkInitializer appSdkInitializer = new AppSdkInitializer(application);

        AppTrackerModule appTrackerModule = new AppTrackerModule(application);

        SegmentTracker segmentTracker = new SegmentTracker(application);

        RudderStackTracker rudderStackTracker = new RudderStackTracker(application);

        AppsFlyerTracker appsFlyerTracker = new AppsFlyerTracker(application);

        if (AppLog.isReleaseBuild()) {
            TrackingSdk.setDebugEnabled(true);
        }

        trackingSdk = new TrackingSdk(
                "YOUR_INSPECTOR_API_KEY",
                application,
                TrackingEnvironment.Prod
        );

        AvoEvents.initializeWithInspector(
                AvoEvents.Environment.PROD,
                appsFlyerTracker,
                rudderStackTracker,
                appSdkInitializer,
                segmentTracker,
                appTrackerModule,
                true,
                trackingSdk
        );
    }

    /**
     * Single-key JSON helpers: a JSONException is printed and the object comes back without that
     * key.
     */
    public static JSONObject jsonOfInt(String key, int value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject jsonOfString(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject jsonOfBoolean(String key, boolean value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds a JSON object from alternating key/value arguments.
     */
    public static JSONObject jsonOfPairs(Object... kv) {
        // Arguments must come in pairs with String keys. An odd count throws
        // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException; neither
        // is caught. Example: ("MSAId", id, "Platform", "Android") gives two keys.
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                json.put((String) kv[i], kv[i+1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends a Mixpanel event and sets a People property only when the installed Google Play
     * services version differs from the stored one. The first run compares against 0, so it always
     * reports. Any failure, including a missing package or a null Mixpanel client, is logged and
     * leaves the stored version unchanged, so the report is retried on the next call.
     */
    public void reportGooglePlayServicesVersion(Context context) {
        try {
            int prev = PreferenceStore.getInt(context, "Google Play Services Version", 0);
            int curr = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
            if (prev != curr) {
                trackMixpanel("Google Play Services Version", jsonOfInt("Version", curr));
                JSONObject json = new JSONObject();
                json.put("Google Play Services Version", curr);
                mixpanel.getPeople().set(json);
                PreferenceStore.putInt(context, "Google Play Services Version", curr);
            }
        } catch (Exception e) {
            Logger2.error(e, "reportGooglePlayServicesVersion");
        }
    }

    /**
     * Returns whether the event reached Mixpanel. The Once and Throttled variants store their
     * markers only on true, so calls made before init are retried later.
     */
    public boolean trackMixpanel(String event, JSONObject properties) {
        if (mixpanel != null) {
            mixpanel.track(event, properties);
            return true;
        } else {
            return false;
        }
    }

    /**
     * track analytics event (Mixpanel only) if it has not been done before
     */
    public void trackMixpanelOnce(Context context, String name, JSONObject properties) {
        // The marker is per event name only, so a second call with different properties is still
        // skipped.
        final String key = "mixpanel_bool:" + name;
        boolean done = PreferenceStore.getBoolean(context, PREFS, key, false);
        if (done) {
            return;
        }
        if (trackMixpanel(name, properties)) {
            PreferenceStore.putBoolean(context, PREFS, key, true);
        }
    }

    /**
     * track analytics event (Mixpanel only) unless the last one for the same key was less than repeatIntervalSeconds ago.
     */
    public void trackMixpanelThrottled(Context context, String name, String errorType, JSONObject properties, long repeatIntervalSeconds) {
        // The key is the event name plus an optional suffix. Example: interval 3600, last send at
        // 1000 s and now 4000 s give delta 3000, so the event is skipped; at 4700 s the delta is
        // 3700 and it is sent. With no stored time lastTrack is 0, so the first call goes through.
        String key = "mixpanel_time_seconds:" + name;
        if (errorType != null) {
            key += ":" + errorType;
        }
        long lastTrack = PreferenceStore.getLong(context, PREFS, key, 0);
        long currentTimeSeconds = new Date().getTime() / 1000;
        long delta = currentTimeSeconds - lastTrack;
        if (delta < repeatIntervalSeconds) {
            return;
        }
        if (trackMixpanel(name, properties)) {
            PreferenceStore.putLong(context, PREFS, key, currentTimeSeconds);
        }
    }

    /**
     * Passes straight through to AppsFlyer without checking init; trackEventEverywhere calls it
     * with null values.
     */
    public void logAppsFlyerEvent(Context context, String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    public BrazeProperties brazePropertiesFromJson(JSONObject props) {
        return new BrazeProperties(props);
    }

    public TrackingSdk getTrackingSdk() {
        return trackingSdk;
    }

    /**
     * Returns early on a null or empty list, so both builders always get a non-empty list. The
     * same action is sent to Mixpanel and Braze under RoundTrip_Card.
     */
    public void trackRoundTripCard(String action, Context context, List<IDriveMutable> roundTrips) {
        if (roundTrips == null || roundTrips.isEmpty()) {
            return;
        }
        AnalyticsCoreManager.getInstance().trackMixpanel("RoundTrip_Card", buildRoundTripJson(action, roundTrips));
        AnalyticsCoreManager.getInstance().trackBrazeEvent(context, "RoundTrip_Card", this.buildBrazeRoundTripProperties(action, roundTrips));
    }

    /**
     * If building the properties fails, the error is logged and the event still goes out with the
     * keys put so far.
     */
    public void trackSubscribePressed(String subscriptionPlan) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("Source", "Onboarding");
            properties.put("Subscription Plan", subscriptionPlan);
            properties.put("Monthly Limit Reached", "No");
        } catch (JSONException e) {
            AppLog.logNonFatalException("Early Upgrade sendSubscribePressedAnalytics error:", e);
        }
        AnalyticsCoreManager.getInstance().trackMixpanel("app_subscribe_pressed", properties);
    }

    /**
     * These three send the current external ID under MSAId plus Platform, built by jsonOfPairs.
     */
    public void trackSettingPurchasePageClick() {
        trackMixpanel("SettingPurchasePage Click", AnalyticsCoreManager.jsonOfPairs("MSAId", UserManager.getCurrentExternalId(), "Platform", "Android"));
    }

    public void trackSettingPurchasePlanClick(String plan) {
        trackMixpanel("SettingPurchasePagePlan Click", AnalyticsCoreManager.jsonOfPairs("MSAId", UserManager.getCurrentExternalId(),
                "Platform", "Android", "Subscription", plan));
    }

    public void trackSettingPurchasePageView() {
        trackMixpanel("SettingPurchasePage View", AnalyticsCoreManager.jsonOfPairs("MSAId", UserManager.getCurrentExternalId(), "Platform", "Android"));
    }

    public void sendMonthsNetworkOutageEvent(String action) {
        JSONObject prop = new JSONObject();
        try {
            prop.put("Action", action);
            prop.put("Source", "AllMonthsPage");
        } catch (JSONException e) {
            Logger2.error(e, "sendMonthsNetworkOutageMixPanelEvent");
        }
        this.trackMixpanel("NetWorkOutage", prop);
    }

    /**
     * Registers the provided JSON as Mixpanel super properties and sets it on the Mixpanel People profile.
     */
    public void sendMixpanelEvent(Context context, JSONObject json) {
        // Creates the Mixpanel client if init has not run. Registering as super properties
        // attaches these values to every later event, on top of setting them on the profile.
        if (json != null && json.length() != 0) {
            if (this.mixpanel == null) {
                this.initMixpanel(context);
            }
            this.mixpanel.registerSuperProperties(json);
            this.mixpanel.getPeople().set(json);
        }
    }

    public void initMixpanelUser(Context context) {
        // Requires an existing Mixpanel client, which is not created here. Aliases the current
        // object ID to the UUID stored under PREF_MIXPANEL_UUID, or to null when none is stored.
        this.mixpanel.alias(UserManager.getCurrentObjectId(), PreferenceStore.getString(context, "PREF_MIXPANEL_UUID", null));
    }

    /**
     * Sets the provided JSON on the Mixpanel People profile.
     */
    public void sendMixpanelPeopleEvent(Context context, JSONObject json) {
        // Unlike sendMixpanelEvent, nothing is registered as a super property, so later events are
        // not tagged with these values.
        if (json != null && json.length() != 0) {
            if (this.mixpanel == null) {
                this.initMixpanel(context);
            }
            this.mixpanel.getPeople().set(json);
        }
    }

    /**
     * Before Mixpanel exists, the token is dropped with a warning rather than stored.
     */
    public void setPushRegistrationId(String deviceToken) {
        if (mixpanel == null) {
            Logger2.warn("setPushRegistrationId: null");
            return;
        }
        mixpanel.getPeople().setPushRegistrationId(deviceToken);
    }

    /**
     * Partner parameter values are converted with toString(), so each value must be non-null. A
     * null map sends the event without parameters.
     */
    public void trackAdjustEvent(String eventName, Map<String, Object> parameters) {
        AdjustEvent event = new AdjustEvent(eventName);
        if (parameters != null) {
            for (Map.Entry<String, Object> data : parameters.entrySet()) {
                event.addPartnerParameter(data.getKey(), data.getValue().toString());
            }
        }
        Adjust.trackEvent(event);
    }

    /**
     * Sends to AppsFlyer with no values and to Facebook, which also adds the mapped standard
     * event.
     */
    public void trackEventEverywhere(Context context, String event) {
        logAppsFlyerEvent(context, event, null);
        trackFacebookEvent(event);
    }

    /**
     * Does nothing before init. parameters must be non-null, and every value goes into the event
     * Bundle as a string.
     */
    public void trackFirebaseEvent(String eventName, Map<String, String> parameters) {
        if (firebaseAnalytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> data : parameters.entrySet()) {
            bundle.putString(data.getKey(), data.getValue());
        }
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * The marker is set after the call whether or not Adjust accepted the event. The Mixpanel and
     * Braze Once variants differ: they set it only on a true result.
     */
    public void trackAdjustEventOnce(Context context, String eventName, Map<String, Object> parameters) {
        final String key = "adjust:" + eventName;
        boolean done = PreferenceStore.getBoolean(context, PREFS, key, false);
        if (done) {
            return;
        }
        trackAdjustEvent(eventName, parameters);
        PreferenceStore.putBoolean(context, PREFS, key, true);
    }

    /**
     * track event in AppsFlyer and Facebook if it has not been done before
     */
    public void trackEventOnce(Context context, String event) {
        // Marks the event done after sending, even if the Facebook logger was still null.
        final String key = "bool:" + event;
        boolean done = PreferenceStore.getBoolean(context, PREFS, key, false);
        if (done) {
            return;
        }
        trackEventEverywhere(context, event);
        PreferenceStore.putBoolean(context, PREFS, key, true);
    }

    /**
     * Adds Platform, Wifi and Subscription Type to the given object, which modifies a caller's
     * instance and overwrites those keys if present; null becomes a fresh object. Returns false
     * without sending while Braze is not initialised.
     */
    public boolean trackBrazeEvent(Context context, String event, BrazeProperties properties) {
        if (braze != null) {
            if (properties == null) {
                properties = new BrazeProperties();
            }
            properties.addProperty("Platform", "App");
            properties.addProperty("Wifi", Utilities2.isConnectedToWifi(context));
            properties.addProperty("Subscription Type", SubscriptionManager.Companion.getSubscriptionTier(context));
            braze.logCustomEvent(event, properties);
            return true;
        } else {
            return false;
        }
    }

    public void trackBrazeEventOnce(Context context, String event, BrazeProperties properties) {
        // Uses its own appboy_bool: prefix, so this marker is independent of the Mixpanel and
        // AppsFlyer markers for the same event name.
        final String key = "appboy_bool:" + event;
        boolean done = PreferenceStore.getBoolean(context, PREFS, key, false);
        if (done) {
            return;
        }
        if (trackBrazeEvent(context, event, properties)) {
            PreferenceStore.putBoolean(context, PREFS, key, true);
        }
    }

    /**
     * Mixpanel event with no properties; returns false before init.
     */
    public boolean trackSimpleEvent(String event) {
        return trackMixpanel(event, null);
    }

    /**
     * Builders for Braze property objects of one to three named values, used with trackBrazeEvent.
     */
    public BrazeProperties buildIntProperty(String name, Integer value) {
        BrazeProperties props = new BrazeProperties();
        props.addProperty(name, value);
        return props;
    }

    public BrazeProperties buildStringProperty(String name, String value) {
        BrazeProperties props = new BrazeProperties();
        props.addProperty(name, value);
        return props;
    }

    public BrazeProperties buildTwoStringProperties(String name1, String value1, String name2, String value2) {
        BrazeProperties props = new BrazeProperties();
        props.addProperty(name1, value1);
        props.addProperty(name2, value2);
        return props;
    }

    public BrazeProperties buildThreeMixedProperties(String name1, String value1, String name2, String value2, String name3, Integer value3) {
        BrazeProperties props = new BrazeProperties();
        props.addProperty(name1, value1);
        props.addProperty(name2, value2);
        props.addProperty(name3, value3);
        return props;
    }

    public BrazeProperties buildThreeStringProperties(String name1, String value1, String name2, String value2, String name3, String value3) {
        BrazeProperties props = new BrazeProperties();
        props.addProperty(name1, value1);
        props.addProperty(name2, value2);
        props.addProperty(name3, value3);
        return props;
    }

    /**
     * Switches the Braze user and sets its email; skipped before init.
     */
    public void setBrazeUser(String userId, String email) {
        if (braze != null) {
            braze.changeUser(userId);
            braze.getCurrentUser().setEmail(email);
        }
    }

    /**
     * Links the signed-in user across SDKs. It sets the AppsFlyer customer ID and stores
     * AppsFlyer's own UID in UserManager when one is available. It then switches the Braze user,
     * creates Mixpanel if needed, sets name, email and Registered on the People profile, and
     * identifies the user in FullStory with the email.
     */
    public void identifyUser(Context context, String userId, String name, String email, boolean registered) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);

        String appsflyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        if (!TextUtils.isEmpty(appsflyerUid)) {
            UserManager.getInstance().setAppsFlyerId(appsflyerUid);
        }

        if (braze != null) {
            braze.changeUser(userId);
            braze.getCurrentUser().setEmail(email);
        }

        if (mixpanel == null) {
            initMixpanel(context);
        }
        // A stored Mixpanel distinct ID takes priority over userId. The event stream and People
        // are always identified with the same ID.
        String mixpanelDistinct = UserManager.getInstance().getMixpanelDistinctID();
        if (mixpanelDistinct != null) {
            mixpanel.identify(mixpanelDistinct);
            mixpanel.getPeople().identify(mixpanelDistinct);
        } else {
            mixpanel.identify(userId);
            mixpanel.getPeople().identify(userId);
        }
        JSONObject pushUsername = new JSONObject();
        try {
            // $name and $email are Mixpanel's reserved profile fields for the name and email shown
            // on the profile.
            pushUsername.put("$name", name);
            pushUsername.put("$email", email);
            pushUsername.put("Registered", registered);
        } catch (JSONException de) {
            de.printStackTrace();
        }
        mixpanel.getPeople().set(pushUsername);

        FS.identify(userId, Collections.singletonMap("email", email));
    }

    public void signOut() {
        // Tracked before destroy(), so the flush inside destroy sends it with the rest of the
        // queue.
        trackSimpleEvent("app_signOut");
        AnalyticsCoreManager.destroy();
    }

    /**
     * Mixpanel is set up first because the Adjust attribution listener writes to it.
     * facebookLogger is set last, so if any earlier step throws it stays null and the next
     * initialize() runs init again.
     */
    public void init(Application application) {
        Logger2.debug("AnalyticsCoreManager.init");
        Context context = application.getApplicationContext();
        if (AppLog.isReleaseBuild()) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        initMixpanel(context);
        initBraze(context);
        initAnalyticsSdks(application);
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        LogLevel logLevel = LogLevel.INFO;
        logLevel = LogLevel.WARN;

        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig adjustConfig = new AdjustConfig(context, "YOUR_ADJUST_APP_TOKEN", environment);
        adjustConfig.setLogLevel(logLevel);
        // Adjust calls this when attribution becomes known or changes. It writes to the mixpanel
        // field of the instance that ran init.
        adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            // Copies the Adjust attribution into Mixpanel super properties
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                JSONObject props = new JSONObject();
                putIfNotNull(props, "[Adjust]Network", attribution.network);
                putIfNotNull(props, "[Adjust]Campaign", attribution.campaign);
                putIfNotNull(props, "[Adjust]Adgroup", attribution.adgroup);
                putIfNotNull(props, "[Adjust]Creative", attribution.creative);
                // Only non-null attribution fields are copied, and nothing is registered when all
                // are null, so super properties for missing fields keep their earlier values.
                if (props.length() > 0) {
                    mixpanel.registerSuperProperties(props);
                }
            }
            private void putIfNotNull(JSONObject json, String name, String value) {
                if (value != null) {
                    try {
                        json.put(name, value);
                    } catch (JSONException e) {}
                }
            }
        });

        Adjust.onCreate(adjustConfig);
        // Forwards every activity resume and pause to Adjust so it can track sessions. The
        // callbacks stay registered on the Application for its whole life, including after
        // destroy().
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }
            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override
            public void onActivityStarted(Activity activity) {}
            @Override
            public void onActivityStopped(Activity activity) {}
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override
            public void onActivityDestroyed(Activity activity) {}
        });

        facebookLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * Sets the SDKs up unless this instance already was: a sign-out drops the instance, so the
     * sign-in screen brings them back.
     */
    public void initialize(Application application) {
        if (facebookLogger == null) {
            init(application);
        }
    }

    /** Ties the Mixpanel distinct ID to the events already sent anonymously, after a sign-up. */
    public void aliasUser(String distinctId) {
        if (mixpanel != null) {
            mixpanel.alias(distinctId, null);
        }
    }

    /** Sends later Mixpanel events and People updates under the given distinct ID. */
    public void identifyUser(String distinctId) {
        if (mixpanel != null) {
            mixpanel.identify(distinctId);
            mixpanel.getPeople().identify(distinctId);
        }
    }
}
