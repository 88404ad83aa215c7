/*
 * Holds no event logic of its own: each call picks one of the core manager's channels and forwards
 * the event. Many methods are alternate names for the same forwarding. Property helpers turn
 * alternating name-value pairs into JSON, maps or engagement property objects. Two features keep
 * local state in their own preference file: per-event throttling of engagement events, and running
 * totals of numeric profile properties.
 */
package com.cyronia.mileiq.service.managers;

import android.content.Context;

import com.braze.models.outgoing.BrazeProperties;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.analytics2.AnalyticsCoreManager;
import app.prefs.PreferenceStore;

/**
 * The legacy screens' analytics calls. Product events go to AnalyticsCoreManager's product
 * analytics; "ClientUI-" custom events to its engagement events; profile properties to the
 * product-analytics profile.
 */
public class AnalyticsManager {

    /**
     * The preference file kept apart for this class's throttle timestamps and increment totals.
     */
    private static final String PREFS = "ANALYTICS_MANAGER_PREFERENCES";

    /**
     * Stateless apart from preferences, so a single eager instance is shared.
     */
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    private static AnalyticsCoreManager core() {
        return AnalyticsCoreManager.getInstance();
    }

    // ---- properties

    /** A JSON object from alternating names and values. */
    public static JSONObject buildProperties(Object... kv) {
        // For example, ("plan", "free", "count", 3) gives {"plan":"free","count":3}.
        return AnalyticsCoreManager.jsonOfPairs(kv);
    }

    /**
     * This and the following helpers up to toParams are all the same call as buildProperties.
     */
    public static JSONObject createProperties(Object... kv) {
        return buildProperties(kv);
    }

    public static JSONObject paramsOf(Object... kv) {
        return buildProperties(kv);
    }

    public static JSONObject params(Object... kv) {
        return buildProperties(kv);
    }

    public static JSONObject eventParams(Object... kv) {
        return buildProperties(kv);
    }

    public static JSONObject toParams(Object... kv) {
        return buildProperties(kv);
    }

    /**
     * A single pair, as in buildProperties(name, value).
     */
    public static JSONObject singleProperty(String name, Object value) {
        return buildProperties(name, value);
    }

    public static Map<String, Object> toMap(JSONObject json) {
        // A null JSON gives an empty map. The copy is shallow, so nested objects stay JSONObjects
        // inside the map.
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.opt(key));
            }
        }
        return map;
    }

    /**
     * The same pairs, wrapped for the engagement channel.
     */
    public BrazeProperties buildAppboyProperties(Object... kv) {
        return new BrazeProperties(buildProperties(kv));
    }

    public BrazeProperties createAppboyProperties(String name, Object value) {
        return new BrazeProperties(buildProperties(name, value));
    }

    // ---- product-analytics events

    public void track(String event) {
        // No properties are sent with the event.
        core().trackMixpanel(event, null);
    }

    public void track(String event, JSONObject properties) {
        core().trackMixpanel(event, properties);
    }

    /** A custom (engagement) event with properties. */
    public void track(Context context, String event, Map<String, Object> properties) {
        // Despite the name, this overload goes to the engagement channel, not product analytics,
        // with the map turned into a JSONObject.
        core().trackBrazeEvent(context, event, new BrazeProperties(new JSONObject(properties)));
    }

    public void trackEvent(String event) {
        track(event);
    }

    public void trackEvent(String event, JSONObject properties) {
        track(event, properties);
    }

    /**
     * The context is not used; this overload and the next ones up to trackAction all end in track.
     */
    public void trackEvent(Context context, String event) {
        track(event);
    }

    public void trackEvent(Context context, String event, JSONObject properties) {
        track(event, properties);
    }

    public void trackEventWithProperties(String event, JSONObject properties) {
        track(event, properties);
    }

    public void trackEventWithContext(Context context, String event, JSONObject properties) {
        track(event, properties);
    }

    public void trackWithContext(Context context, String event, JSONObject properties) {
        track(event, properties);
    }

    public void trackActivityEvent(Context context, String event, JSONObject properties) {
        track(event, properties);
    }

    public void trackAction(Context context, String action) {
        track(action);
    }

    public void logEvent(String event) {
        track(event);
    }

    public void logEvent(String event, JSONObject properties) {
        track(event, properties);
    }

    public boolean trackSimpleEvent(String event) {
        // Returns whatever the core reports for the send.
        return core().trackSimpleEvent(event);
    }

    public void trackScreen(String screen) {
        // Screen and view names are sent as simple events.
        trackSimpleEvent(screen);
    }

    public void trackView(String view) {
        trackSimpleEvent(view);
    }

    /** Sent at most once per interval (seconds). */
    public void trackOncePerInterval(Context context, String event, long intervalSeconds) {
        // Sent with no sub-type and no properties. The next two methods make the identical call.
        core().trackMixpanelThrottled(context, event, null, null, intervalSeconds);
    }

    public void trackThrottled(Context context, String event, long intervalSeconds) {
        core().trackMixpanelThrottled(context, event, null, null, intervalSeconds);
    }

    public void trackTimedEvent(Context context, String event, long intervalSeconds) {
        core().trackMixpanelThrottled(context, event, null, null, intervalSeconds);
    }

    public void trackThrottledEvent(Context context, String event, String subType, JSONObject properties, long intervalSeconds) {
        // The only throttled variant that passes a sub-type and properties through.
        core().trackMixpanelThrottled(context, event, subType, properties, intervalSeconds);
    }

    /** The first time the drive list shows drives. */
    public void onDrivesViewed(Context context) {
        // Sent under the fixed event name "Drives Viewed", and only once, since the core's
        // once-only call is used.
        core().trackMixpanelOnce(context, "Drives Viewed", null);
    }

    public void logNetworkOutage(String action) {
        core().sendMonthsNetworkOutageEvent(action);
    }

    // ---- engagement (custom) events

    public void logCustomEvent(Context context, String event, BrazeProperties properties) {
        // This and the next two methods are the same engagement-event call.
        core().trackBrazeEvent(context, event, properties);
    }

    public void logAppboyEvent(Context context, String event, BrazeProperties properties) {
        core().trackBrazeEvent(context, event, properties);
    }

    public void sendEvent(Context context, String event, BrazeProperties properties) {
        core().trackBrazeEvent(context, event, properties);
    }

    /** Sent at most once per interval (seconds). */
    public void logCustomEventThrottled(Context context, String event, long intervalSeconds) {
        // Each event keeps its own timestamp key, so throttling one event never delays another.
        String key = "appboy_time_seconds:" + event;
        long now = System.currentTimeMillis() / 1000;
        // Times are in seconds. A never-sent event reads 0, so it always passes. With an interval
        // of 3600, a last send at 1000 and now at 3000, the gap of 2000 is too short and nothing
        // is sent.
        if (now - PreferenceStore.getLong(context, PREFS, key, 0) < intervalSeconds) {
            return;
        }
        if (core().trackBrazeEvent(context, event, null)) {
            // The time is saved only after a successful send, so a failed send is tried again on
            // the next call.
            PreferenceStore.putLong(context, PREFS, key, now);
        }
    }

    // ---- profile

    public void registerSuperProperties(Context context, JSONObject properties) {
        // Identical to registerProperties; both send the properties to the core unchanged.
        core().sendMixpanelEvent(context, properties);
    }

    public void registerProperties(Context context, JSONObject properties) {
        core().sendMixpanelEvent(context, properties);
    }

    /** Adds to a numeric profile property, kept locally so the profile gets the running total. */
    public void incrementProperty(Context context, String name, double by) {
        String key = "increment:" + name;
        // The preference file stores longs, so the double total is kept as its raw bits. The
        // default is the bits of 0.0, so the first call starts from 0. Adding 1.5 twice gives 3.0.
        double total = Double.longBitsToDouble(PreferenceStore.getLong(context, PREFS, key, Double.doubleToRawLongBits(0))) + by;
        // The total is saved before sending, so a failed send still counts locally.
        PreferenceStore.putLong(context, PREFS, key, Double.doubleToRawLongBits(total));
        try {
            // The profile receives the absolute running total rather than the step, so repeats
            // don't double-count.
            core().sendMixpanelPeopleEvent(context, new JSONObject().put(name, total));
        } catch (JSONException e) {
            // put throws for NaN or infinite totals; the error is only logged.
            logging.Logger2.error(e, "incrementProperty");
        }
    }

    public void setPushToken(String token) {
        core().setPushRegistrationId(token);
    }
}
