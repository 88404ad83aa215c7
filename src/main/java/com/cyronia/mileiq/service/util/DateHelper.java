/*
 * Gathers static helpers: calendars for a month or a UTC offset, a current-month test, a string
 * emptiness test, a network check and a host match against ServerConfig's server addresses.
 */
package com.cyronia.mileiq.service.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import com.cyronia.mileiq.service.ServerConfig;

import java.util.Calendar;
import java.util.TimeZone;

/** Month and time-zone calendars, and a few checks the legacy screens share. */
public class DateHelper {

    protected DateHelper() {
    }

    public static boolean isCurrentMonth(int month, int year) {
        Calendar now = Calendar.getInstance();
        // month is Calendar's 0-based month, so January is 0.
        return now.get(Calendar.MONTH) == month && now.get(Calendar.YEAR) == year;
    }

    /** The given day of the month, at midnight. */
    public static Calendar getCalendar(int month, int year, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() zeroes the milliseconds and other fields first. The lenient Calendar rolls
        // values that are out of range, so day 0 of month 1 gives the last day of month 0.
        calendar.set(year, month, day, 0, 0, 0);
        return calendar;
    }

    /** A calendar in the time zone that is the given number of hours from UTC (the device's when null). */
    public static Calendar getCalendar(Double offsetHours) {
        if (offsetHours == null) {
            return Calendar.getInstance();
        }
        TimeZone zone = TimeZone.getTimeZone("UTC");
        // The hours become whole milliseconds on a UTC zone with no daylight rules: 5.5 gives
        // 19800000, and -3.5 gives -12600000.
        zone.setRawOffset((int) Math.round(offsetHours * 3600000));
        return Calendar.getInstance(zone);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        // No service, no active network or no capabilities all give false. The test asks only for
        // the internet capability, not for a validated connection.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** The address is on one of the app's own servers. */
    public static boolean isInternalUrl(String url) {
        if (isNullOrEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String base : new String[]{ServerConfig.getBaseUrl(), ServerConfig.getApiUrl(),
                ServerConfig.getLocationUrl(), ServerConfig.getBigDataUrl(), ServerConfig.getGraphQlUrl()}) {
            // Only hosts are compared, ignoring case, scheme, port and path, and they must match
            // exactly, so a subdomain of a server host does not count.
            if (host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }
}
