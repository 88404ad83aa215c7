/*
 * Extends the shared preference store with static helpers for the older screens: preference
 * access, JSON comparison, time and calendar arithmetic, device and package identity, and
 * connectivity and location checks. Most methods forward to the parent store, DeviceId or
 * EventFormatter. The rest compute their answer from platform APIs. The class has no fields, so
 * every call reads the current preferences or system state.
 */
package com.cyronia.mileiq.service.facility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.TimeZone;

import app.prefs.DeviceId;
import device.EventFormatter;

/**
 * The legacy screens' preference store: app.prefs.PreferenceStore's reads and writes (the package's
 * own file) plus the small helpers those screens took from it.
 */
public class PreferenceStore extends app.prefs.PreferenceStore {

    /**
     * The file is named after the application's package, taken from the application context, so
     * any context passed in opens the same private file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Forwards to the parent's putBoolean unchanged.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    /**
     * Null and the empty string both count as empty, but a string of spaces does not.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Same content, key by key, whatever the key order. */
    public static boolean jsonEquals(JSONObject a, JSONObject b) {
        // Two nulls are equal, while a single null never equals an object.
        if (a == null || b == null) {
            return a == b;
        }
        // Equal length plus every key of a being found in b means the key sets are the same, so b
        // needs no walk of its own.
        if (a.length() != b.length()) {
            return false;
        }
        for (java.util.Iterator<String> keys = a.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object va = a.opt(key);
            Object vb = b.opt(key);
            // Nested objects compare recursively, so key order is ignored at every depth.
            if (va instanceof JSONObject && vb instanceof JSONObject) {
                if (!jsonEquals((JSONObject) va, (JSONObject) vb)) {
                    return false;
                }
            } else if (vb == null || !String.valueOf(va).equals(String.valueOf(vb))) {
                return false;
            }
        }
        return true;
    }

    public static String formatTime(long time) {
        return EventFormatter.formatTimestamp(time);
    }

    /** The device time zone's current offset from UTC, in hours. */
    public static float getTimeZoneDiffInHours() {
        // getOffset includes daylight saving at this instant, so the result can change during the
        // year. For example, -18000000 ms gives -5.0, and a half-hour zone gives a fraction such
        // as 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }

    public static String getDeviceId(Context context) {
        // A new id is generated only when restoring a stored one fails. toIdString is called only
        // after one of the two has run.
        if (!DeviceId.restoreId(context)) {
            DeviceId.generateId(context);
        }
        return DeviceId.toIdString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks for no optional package details.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null, which getVersion turns into 0 and getVersionName into
            // the empty string.
            return null;
        }
    }

    public static int getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service, no active network, or no capabilities all lead to false.
        // Only the INTERNET capability is tested.
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isLocationEnabled(Context context) {
        // Makes the same call as isGpsEnabled, so the two always give the same answer.
        return EventFormatter.isGpsEnabled(context);
    }

    /** High-accuracy (GPS) location is on. */
    public static boolean isGpsEnabled(Context context) {
        return EventFormatter.isGpsEnabled(context);
    }

    /** Location was switched off: a pending automatic resume of detection can't run, so it is dropped. */
    public static void onLocationDisabled(Context context) {
        clearResumeFlag(context);
    }

    public static void clearResumeFlag(Context context) {
        remove(context, "PREF_AUTO_RESUME_DETECTION_TIME", false);
    }

    /** The latest-feature page last announced by the server settings, if any. */
    public static String getLatestFeature(Context context) {
        // Null when the setting was never stored.
        return getString(context, "PREF_LATEST_FEATURE", null);
    }

    /** The signed-in user as stored (JSON), or null. */
    public static String getUserInfo(Context context) {
        // Null when no user is stored.
        return getString(context, "PREF_USER", null);
    }

    /** Midnight on the first of the month. */
    public static Calendar getMonthCalendar(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, milliseconds included. The set call below leaves milliseconds
        // alone, so without clear the current time's milliseconds would remain.
        calendar.clear();
        // The month is zero-based as in Calendar, so 0 is January. The calendar is lenient by
        // default, so month 12 rolls into January of the following year.
        calendar.set(year, month, 1, 0, 0, 0);
        return calendar;
    }

    /**
     * Same result as getMonthCalendar.
     */
    public static Calendar getCalendar(int month, int year) {
        return getMonthCalendar(month, year);
    }

    /**
     * Same result as getMonthCalendar.
     */
    public static Calendar calendarFor(int month, int year) {
        return getMonthCalendar(month, year);
    }

    /** Whole months from the first month to the second. */
    public static int monthsBetween(int fromMonth, int fromYear, int toMonth, int toYear) {
        // From month 10 of one year to month 2 of the next: 1 * 12 + (2 - 10) = 4. A later
        // starting month gives a negative count. Both pairs use the same month numbering, so a
        // zero-based or one-based base cancels out.
        return (toYear - fromYear) * 12 + (toMonth - fromMonth);
    }
}
