/*
 * Static helpers for locale, device, time and session data. The session check reads the token
 * through PreferenceStore from the package-named preference file, and a token that is null, empty
 * or only whitespace counts as absent.
 */
package app.prefs;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class AppUtils {
    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getLocale(Context context) {
        // From API 24 the configuration holds a locale list, and entry 0 is the top preference;
        // older releases expose a single locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /** pointer object for the given user id, null if it cannot be built */
    public static JSONObject toUserPointer(String objectId) {
        final JSONObject json = new JSONObject();
        try {
            json.put("__type", "Pointer");
            json.put("className", "_User");
            json.put("objectId", objectId);
        } catch (JSONException e) {
            Logger.i(e, "userToJson");
            // Returns null rather than a partly filled object, so callers must check the result.
            return null;
        }
        return json;
    }

    public static String formatIso8601(Date date) {
        return ISO8601Utils.format(date);
    }

    /**
     * Joins four build fields with commas: manufacturer, model, display build id and OS release.
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + ","
                + Build.MODEL + ","
                + Build.DISPLAY + ","
                + Build.VERSION.RELEASE;
    }

    /** null if not set */
    public static String getSessionToken(Context context) {
        return PreferenceStore.getString(context, "SESSION_TOKEN", null);
    }

    public static float getTimezoneOffsetHours() {
        Date now = new Date();
        // The offset is taken at the current instant, so daylight saving is included; for example,
        // 19800000 ms / 3600000 gives 5.5 hours.
        return TimeZone.getDefault().getOffset(now.getTime()) / 3600000f;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean hasSessionToken(Context context) {
        return !isBlank(getSessionToken(context));
    }
}
