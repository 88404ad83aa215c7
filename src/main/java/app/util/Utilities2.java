/*
 * A non-instantiable bag of static helpers grouped by concern; each reads system services,
 * preferences, Locale or TimeZone on demand and keeps no state except the one Bluetooth receiver
 * registered for the process. Callers pass a Context where a system service or preference is
 * needed, and several helpers return a neutral value (false, empty, 0 or "") when a service or
 * package record is missing.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.cyronia.mileiq.service.ServerConfig;
import com.cyronia.mileiq.service.api.types.BluetoothDeviceModel;
import com.cyronia.mileiq.service.receivers.BluetoothStateChangeReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;
import app.prefs.PreferenceStore;
import logging.Logger2;

/**
 * Static helpers the app shares: network and data-saver state, app version, Bluetooth car
 * devices, month calendars, dates and small string helpers.
 */
public final class Utilities2 {

    /**
     * Non-null once initBluetoothReceivers has run; guards against registering a second receiver.
     */
    private static BluetoothStateChangeReceiver bluetoothReceiver;

    private Utilities2() {
    }

    // ---- strings

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String capitalize(String s) {
        if (isNullOrEmpty(s)) {
            return s;
        }
        // Only the first char is upper-cased and the rest kept as is, so "bLUE" becomes "BLUE".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Joins the non-empty parts with ", ". */
    public static String joinNonEmpty(String... parts) {
        List<String> kept = new ArrayList<>();
        for (String part : parts) {
            if (!isNullOrEmpty(part)) {
                kept.add(part);
            }
        }
        // Null and empty parts are dropped before joining, so ("A", null, "", "B") gives "A, B"
        // and input with nothing kept gives an empty string.
        return TextUtils.join(", ", kept);
    }

    public static boolean isAlmostEqual(float a, float b) {
        // Absolute difference under 0.001: 1.0004 and 1.0 count as equal, 1.002 and 1.0 do not.
        return Math.abs(a - b) < 0.001f;
    }

    // ---- network

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = connectivity(context);
        // getActiveNetwork is null when there is no default network; getNetworkCapabilities then
        // returns null and the result is false.
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        // The INTERNET capability only says the network claims internet access, not that it was
        // validated.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isConnectedToWifi(Context context) {
        ConnectivityManager cm = connectivity(context);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Checks the transport only, so a Wi-Fi network without internet still counts.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isActiveNetworkMetered2(Context context) {
        ConnectivityManager cm = connectivity(context);
        // A missing ConnectivityManager counts as unmetered.
        return cm != null && cm.isActiveNetworkMetered();
    }

    /** One of ConnectivityManager.RESTRICT_BACKGROUND_STATUS_*. */
    public static int getDataSaverStatus(Context context) {
        ConnectivityManager cm = connectivity(context);
        // No ConnectivityManager reports DISABLED, the same as data saver being off.
        return cm == null ? ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED : cm.getRestrictBackgroundStatus();
    }

    public static boolean isDataSaverEnabled(Context context) {
        return getDataSaverStatus(context) == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    public static String getDataSaverStatusText(Context context) {
        // Maps the status to a display label; DISABLED and any unknown value both give "Disabled".
        switch (getDataSaverStatus(context)) {
            case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                return "Enabled";
            case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                return "Whitelisted";
            default:
                return "Disabled";
        }
    }

    // ---- app version and locale

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package fields such as versionName and versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Logged and mapped to null; every caller below turns null into a default.
            Logger2.error(e, "packageInfo");
            return null;
        }
    }

    /** The full version name, for example "2.18.0.238877". */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Both a missing package record and a null versionName give an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version name as shown to the user. */
    public static String getSoftwareVersionName(Context context) {
        return getVersionName(context);
    }

    /** The version's first three parts, for example "2.18.0". */
    public static String getShortVersion(Context context) {
        String[] parts = getVersionName(context).split("\\.");
        // Trims only when there are more than three dot-separated parts: "2.18.0.238877" gives
        // "2.18.0", while "2.18" comes back unchanged.
        return parts.length > 3 ? parts[0] + "." + parts[1] + "." + parts[2] : getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Uses the int versionCode field; 0 when the package record is missing.
        return info == null ? 0 : info.versionCode;
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /** The device time zone's current offset from UTC, in hours (may be fractional). */
    public static float getTimeZoneOffsetHours() {
        // getOffset includes daylight saving at the current instant; a +5:30 zone gives 19,800,000
        // ms / 3,600,000 = 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }

    // ---- web pages

    public static String getPersonalPlanUrl(Context context) {
        return SettingsManager.getInstance().getOfficePremiumPersonalAnnualUrl();
    }

    public static String getHomePlanUrl(Context context) {
        return SettingsManager.getInstance().getOfficePremiumHomeAnnualUrl();
    }

    /** The dashboard page where a card subscriber updates their payment method. */
    public static String getPaymentUpdateUrl(String customerId) {
        // A null customerId leaves the parameter empty, giving the base URL followed by
        // "/account/payment?customerId=".
        return ServerConfig.getBaseUrl() + "/account/payment?customerId=" + (customerId == null ? "" : customerId);
    }

    // ---- event bus

    /** Posts the event on the app's event bus, from the main thread. */
    public static void postToBus(final Object event) {
        // On the main thread the post is immediate and synchronous; from any other thread it is
        // handed to a main-looper Handler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            UserManager.getEventBus().post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> UserManager.getEventBus().post(event));
        }
    }

    // ---- Bluetooth

    public static boolean hasBluetoothConnectPermission(Context context) {
        // Before Android 12 (API 31, S) the BLUETOOTH_CONNECT permission does not exist, so the
        // check passes.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No adapter means the device has no Bluetooth, which counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    /** The paired devices, or none when Bluetooth is off or may not be read. */
    public static Set<BluetoothDevice> getBondedDevices2(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // On API 31 and above getBondedDevices needs BLUETOOTH_CONNECT, so without it an empty set
        // is returned instead of calling it.
        if (adapter == null || !hasBluetoothConnectPermission(context)) {
            return Collections.emptySet();
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        return devices == null ? Collections.emptySet() : devices;
    }

    /** The paired devices whose class is car audio or hands-free. */
    public static List<BluetoothDeviceModel> getBluetoothCarDevices(Context context) {
        List<BluetoothDeviceModel> cars = new ArrayList<>();
        for (BluetoothDevice device : getBondedDevices2(context)) {
            BluetoothClass btClass = device.getBluetoothClass();
            // Devices without a class are skipped rather than guessed.
            if (btClass == null) {
                continue;
            }
            int deviceClass = btClass.getDeviceClass();
            // Only these two car-related device classes count; a phone or headset paired with the
            // same device list is ignored.
            if (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
                    || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) {
                // getName may be null for a device that never reported one; it is passed through
                // as is.
                cars.add(new BluetoothDeviceModel(device.getName(), device.getAddress()));
            }
        }
        return cars;
    }

    /** A hash of the paired devices' addresses, to tell when the pairings change. */
    public static String hashBluetoothDevices(Set<BluetoothDevice> devices) {
        // A TreeSet sorts and deduplicates the addresses, so the same pairings hash the same
        // whatever order the adapter lists them in.
        Set<String> addresses = new TreeSet<>();
        for (BluetoothDevice device : devices) {
            addresses.add(device.getAddress());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // SHA-256 of the comma-joined sorted addresses, rendered below as 64 lowercase hex
            // characters.
            byte[] digest = md.digest(TextUtils.join(",", addresses).getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatter treats a negative Byte as unsigned, so -1 prints as "ff" and every
                // byte gives exactly two digits.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback if SHA-256 is unavailable: the set's int hashCode in decimal, a different
            // format from the hex digest.
            return String.valueOf(addresses.hashCode());
        }
    }

    /** Keeps the MAC addresses of the user's vehicles, so a connecting device can be recognised. */
    public static void storeMacAddresses(Context context, List<String> macAddresses) {
        // A null list stores an empty string, which isDeviceAlreadyRegistered treats as no
        // vehicles.
        String joined = macAddresses == null ? "" : TextUtils.join(",", macAddresses);
        PreferenceStore.putString(context, "PREF_BT_VEHICLE_MAC_LIST", joined, false);
    }

    public static boolean isDeviceAlreadyRegistered(Context context, String macAddress) {
        String stored = PreferenceStore.getString(context, "PREF_BT_VEHICLE_MAC_LIST", "");
        if (isNullOrEmpty(stored) || isNullOrEmpty(macAddress)) {
            return false;
        }
        // Exact string match after splitting on commas, so case and separators of the address must
        // match what was stored.
        return new HashSet<>(java.util.Arrays.asList(stored.split(","))).contains(macAddress);
    }

    /** Listens for Bluetooth on/off and car connections while the app runs. */
    public static synchronized void initBluetoothReceivers(Context context) {
        // The method is synchronized and checks the field first, so concurrent or repeated calls
        // register at most once; nothing in this class clears it.
        if (bluetoothReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bluetoothReceiver = new BluetoothStateChangeReceiver();
        // Registered on the application context, which outlives the caller, so the receiver lasts
        // as long as the process.
        ContextCompat.registerReceiver(context.getApplicationContext(), bluetoothReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    /** Forgets the connected car when Bluetooth is off, so a connection missed while off does not linger. */
    public static void clearStaleBluetoothConnection(Context context) {
        if (context != null && !isBluetoothEnabled()) {
            // When Bluetooth is on, the stored connection is left alone.
            PreferenceStore.remove(context, "PREF_BLUETOOTH_CONNECTED_MAC_ADDRESS", false);
        }
    }

    // ---- calendars and dates

    /** Midnight on the given day of the month, in the default time zone. */
    public static Calendar createCalendarDefaultZone(int month, int year, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() wipes every field, milliseconds included, so after set the result is exactly
        // midnight.
        calendar.clear();
        // month is zero-based like Calendar.MONTH and comes before year; Calendar is lenient, so
        // (0, year, 31) is 31 January and day 30 of month 1 rolls into March.
        calendar.set(year, month, day, 0, 0, 0);
        return calendar;
    }

    /** Midnight on the first of the month. */
    public static Calendar createMonthCalendar(int month, int year) {
        return createCalendarDefaultZone(month, year, 1);
    }

    public static Calendar makeCalendar(int month, int year) {
        return createMonthCalendar(month, year);
    }

    public static Calendar makeCalendar(int month, int year, int day) {
        return createCalendarDefaultZone(month, year, day);
    }

    public static Calendar getFirstDayOfCurrentMonth() {
        Calendar now = Calendar.getInstance();
        return createMonthCalendar(now.get(Calendar.MONTH), now.get(Calendar.YEAR));
    }

    public static boolean isSameMonthAndYear(int month, int year) {
        Calendar now = Calendar.getInstance();
        // month is zero-based, matching Calendar.MONTH.
        return now.get(Calendar.MONTH) == month && now.get(Calendar.YEAR) == year;
    }

    /** Whole months from the first month to the second (negative when the second is earlier). */
    public static int monthsBetween(int fromMonth, int fromYear, int toMonth, int toYear) {
        // From (10, Y) to (1, Y+1): 12 + (1 - 10) = 3.
        return (toYear - fromYear) * 12 + (toMonth - fromMonth);
    }

    public static void setTimeOfDay(Calendar calendar, int hourOfDay, int minute) {
        // Changes the given calendar in place: hour and minute set, seconds and milliseconds
        // zeroed, date untouched.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static Date addHours(Date date, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Negative hours move the date back.
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }

    /** Whole hours from start to end. */
    public static long getHoursBetween(Date start, Date end) {
        // Integer division truncates toward zero: 90 minutes gives 1 and -90 minutes gives -1.
        return (end.getTime() - start.getTime()) / 3600000L;
    }

    /** The time of day as "HH:mm:ss". */
    public static String formatTime(Date date) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; 24-hour clock in
        // the default zone.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(date);
    }

    /** Null when the text is missing or does not match the format. */
    public static Date parseDate(String format, String text) {
        if (isNullOrEmpty(text)) {
            return null;
        }
        try {
            // parse accepts a matching prefix and ignores trailing text; the default zone applies
            // unless the format carries one.
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException e) {
            Logger2.warn("parseDate: %s", text);
            return null;
        }
    }

    /** Day is a Calendar day of the week (Calendar.SUNDAY ...). */
    public static String getLongDayName(Context context, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, day);
        // Only DAY_OF_WEEK changes on today's calendar; with Locale.getDefault() in English,
        // Calendar.LONG gives names such as "Monday".
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
    }

    public static String getShortDayName(Context context, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, day);
        // Same as above with Calendar.SHORT, giving names such as "Mon" in English.
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }

    // ---- files

    public static void copyFile(File source, File dest) throws IOException {
        // try-with-resources closes both streams even if copying fails; dest is created or
        // overwritten.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
    }

    public static void copyFileGzip(File source, File dest) throws IOException {
        // Closing the GZIPOutputStream writes the gzip trailer, so the file is complete only after
        // the try block ends.
        try (InputStream in = new FileInputStream(source); OutputStream out = new GZIPOutputStream(new FileOutputStream(dest))) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream and may fill less than the buffer, so only n bytes are
        // written on each pass.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
