/*
 * Static helpers that report device conditions and turn raw values into log-friendly text: whether
 * location is on, whether either of two fixed packages is installed, whether fine location
 * permission is granted, and how to print a timestamp or a state code. They share no mutable state
 * except one static date formatter, and they need no call order.
 */
package device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventFormatter {
    @SuppressLint("SimpleDateFormat")
    private static DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * On Android P and later this returns the platform's own on/off answer. Earlier versions read
     * the secure location mode setting instead, and a missing setting is logged and treated as
     * off.
     */
    private static boolean isLocationServiceEnabled(Context context) {
        int locationMode;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                return locationManager.isLocationEnabled();
            } else {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                logging.Logger2.debug("getGPSStatus: locationMode=%s", String.valueOf(locationMode));
            }
        } catch (Settings.SettingNotFoundException e) {
            logging.Logger2.w(e, "getGPSStatus: allowedLocationProviders");
            return false;
        }

        // Before Android P only the high accuracy mode counts as enabled
        return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }

    /**
     * Both package lookups always run, because neither result is checked before the second call,
     * so a device with neither package logs two errors.
     */
    public static boolean hasSamsungBatteryManager(Context context) {
        PackageManager pkgManager = context.getPackageManager();
        boolean sm = isPackageInstalled("com.samsung.android.sm", pkgManager);
        boolean lool =  isPackageInstalled("com.samsung.android.lool", pkgManager);

        return sm || lool;
    }

    /**
     * Starts by assuming the package is installed and flips to false only when the lookup throws
     * NameNotFoundException, which is also logged as an error.
     */
    static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        boolean found = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            logging.Logger2.error(e, "NameNotFoundException");
            found = false;
        }

        return found;
    }

    /**
     * Zero comes back as the text "0" instead of being formatted as the epoch. Any other value is
     * printed in the default time zone with millisecond precision.
     */
    public static String formatTimestamp(long timestamp) {
        if (timestamp == 0) {
            return "0";
        }
        return timestampFormat.format(new Date(timestamp));
    }

    public static boolean hasFineLocationPermission(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNullOrEmpty(String message) {
        return message == null || message.length() == 0;
    }

    @Deprecated
    public static boolean isGpsEnabled(Context context) {
        return isLocationServiceEnabled(context);
    }

    /**
     * Maps only the listed codes to names, so any other code, for example 5, 6 or 8, yields "?".
     */
    public static String stateName(int state) {
        switch (state) {
            case 2:
                return "STATE_ARRIVED";

            case 7:
                return "STATE_FAILED_FIRST_FIX";

            case 3:
                return "STATE_IN_TRANSIT";

            case 4:
                return "STATE_INACTIVE";

            case 0:
                return "STATE_INITIALIZING";

            case 1:
                return "STATE_IDLE";

            case 9:
                return "STATE_ON_THE_MOVE";

            default:
                return "?";
        }
    }
}
