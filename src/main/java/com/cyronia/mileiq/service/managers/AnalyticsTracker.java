/*
 * Static helpers build the JSON shapes the server uses for pointers and dates, and set a request's
 * headers. saveObject passes a record's JSON and its SaveOptions to ApiClient and returns the
 * pending task. One FrequentDrives instance, reached through the singleton, sends the answers to
 * the frequent-drive prompt and only logs the outcome. The remaining methods forward events,
 * errors and drive joins to the analytics core, the logger and ApiClient2 unchanged.
 */
package com.cyronia.mileiq.service.managers;

import android.app.Activity;
import android.content.Context;

import com.google.gson.internal.bind.util.ISO8601Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.concurrent.Executor;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.ApiClient;
import bolts.Task;
import logging.Logger2;
import okhttp3.Request;

/**
 * The legacy upload and event helpers: saving a "class" record to the server (ApiClient.putClassJson),
 * the server's pointer and date JSON forms, and a few analytics events.
 */
public class AnalyticsTracker {

    /** How a record is sent: on which executor, streamed or not, always created new (PUT) or not. */
    public static final class SaveOptions {
        /**
         * The fields are package-private and final, read by saveObject when it calls ApiClient.
         */
        final Executor executor;
        final boolean streaming;
        final boolean isNew;

        public SaveOptions(Executor executor, boolean streaming, boolean isNew) {
            this.executor = executor;
            this.streaming = streaming;
            this.isNew = isNew;
        }
    }

    /**
     * Runs on ApiClient's executor, without streaming and without forcing a new record.
     */
    public static final SaveOptions DEFAULT_SAVE_OPTIONS = new SaveOptions(ApiClient.executor, false, false);

    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /**
     * One instance for the life of the singleton.
     */
    private final FrequentDrives frequentDrives = new FrequentDrives();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /** The answers to the frequent-drive prompt. */
    public FrequentDrives getFrequentDrives() {
        return frequentDrives;
    }

    /**
     * A frequent-drive prompt answered: sent to the server's route calls
     * (ApiClient2.FrequentDrivesApi).
     */
    public static class FrequentDrives {

        /** "Not now": the route's prompt was declined. */
        public void dismiss(Activity activity, int routeID) {
            // The route id travels as a string. The application context is passed, so the request
            // holds no reference to the activity.
            app.analytics2.ApiClient2.getInstance().getFrequentDrivesApi()
                    .dismissAutoClassification(activity.getApplicationContext(), String.valueOf(routeID))
                    .continueWith(task -> {
                        // Errors are only logged and nothing reaches the caller, who receives no
                        // task to wait on.
                        if (task.isFaulted()) {
                            Logger2.error(task.getError(), "FrequentDrives.dismiss route=" + routeID);
                        }
                        return null;
                    });
        }

        /**
         * "Classify": the route's answer is sent; with backFill the server classifies the route's
         * unclassified drives as its latest classified one and keeps doing so for new ones.
         */
        public void classify(Activity activity, final int routeID, boolean backFill) {
            // The route id travels as a string, with the backFill choice passed through unchanged.
            app.analytics2.ApiClient2.getInstance().getFrequentDrivesApi().autoClassify(activity.getApplicationContext(),
                    String.valueOf(routeID), backFill, new app.upload2.UploadCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            Logger2.info("Frequent route classified route=%s", String.valueOf(routeID));
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            // A failure is only logged, so the caller is never told.
                            Logger2.error(exception, "FrequentDrives.classify route=" + routeID);
                        }
                    });
        }
    }

    /** POSTs a new record of the class, or PUTs the record with that id. */
    public Task<JSONObject> saveObject(Context context, String className, String objectId, String json, SaveOptions options) {
        // options is read without a null check, so callers pass DEFAULT_SAVE_OPTIONS when they
        // have nothing specific.
        return ApiClient.putClassJson(context, className, objectId, json, options.executor, options.streaming, options.isNew);
    }

    public Task<JSONObject> saveObject(Context context, String className, String objectId, JSONObject json, SaveOptions options) {
        // The object is sent as its string form through the overload above.
        return saveObject(context, className, objectId, json.toString(), options);
    }

    /** {"__type":"Pointer","className":"_User","objectId":...} */
    public static JSONObject createUserPointer(String objectId) {
        JSONObject pointer = new JSONObject();
        try {
            pointer.put("__type", "Pointer");
            pointer.put("className", "_User");
            pointer.put("objectId", objectId);
        } catch (JSONException e) {
            // On a JSONException the error is logged and the object is returned as filled so far.
            Logger2.error(e, "createUserPointer");
        }
        return pointer;
    }

    /** {"__type":"Date","iso":"2020-01-31T13:05:09.042Z"} */
    public static JSONObject formatDate(Date date) {
        JSONObject json = new JSONObject();
        try {
            json.put("__type", "Date");
            // Passing true keeps milliseconds; the time is written in UTC with a trailing Z.
            json.put("iso", ISO8601Utils.format(date, true));
        } catch (JSONException e) {
            // On failure the object is returned as filled so far.
            Logger2.error(e, "formatDate");
        }
        return json;
    }

    /** Sends the server's headers with an explicit device id and session token. */
    public static void addHeaders(Request.Builder builder, boolean isJson, String deviceId, String sessionToken) {
        // A null token is sent as an empty header. The device type joins 1, android, the app
        // version and the device id with colons. header replaces any earlier value under the same
        // name.
        builder.header("X-MileIQ-Session-Token", sessionToken == null ? "" : sessionToken)
                .header("X-MileIQ-Device-Type", "1:android:" + ApiClient.getAppVersion() + ":" + deviceId);
        if (isJson) {
            builder.header("Content-Type", "application/json; charset=UTF-8");
        }
    }

    public static void recordEvent(Context context, String event) {
        // Sent on the engagement channel with no properties.
        AnalyticsCoreManager.getInstance().trackBrazeEvent(context, event, null);
    }

    public static void track(Context context, String event) {
        // The context is unused; the event goes out as a simple event.
        AnalyticsCoreManager.getInstance().trackSimpleEvent(event);
    }

    public static void logError(String message, Throwable t) {
        Logger2.error(message, t);
    }

    public static void logException(String message, Throwable t) {
        // Identical to logError.
        Logger2.error(message, t);
    }

    public Task<com.cyronia.iqtypes.RestResult<com.cyronia.mileiq.service.api.types.JoinResult>> joinDrives(Context context, String driveId1, String driveId2) {
        // Returns ApiClient2's task unchanged; the join itself happens there.
        return app.analytics2.ApiClient2.getInstance().joinDrives(context, driveId1, driveId2);
    }

    public Task<com.cyronia.iqtypes.RestResult<com.cyronia.mileiq.service.api.types.UnjoinResult>> unjoinDrives(Context context, String joinedDriveId) {
        // Returns ApiClient2's task unchanged.
        return app.analytics2.ApiClient2.getInstance().unjoinDrives(context, joinedDriveId);
    }
}
