package com.cyronia.mileiq.react;

import static com.cyronia.mileiq.react.ReactConstants.MONTH;
import static com.cyronia.mileiq.react.ReactConstants.YEAR;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import app.util.Utilities2;

import java.util.Calendar;

public class ReactUtils {

    private ReactUtils() {
    }

    public static boolean isDeveloperModeEnabled() {
        return false;
    }

    /**
     * @param data this bundle must have {@value ReactConstants#MONTH} and {@value ReactConstants#YEAR}
     *             values associated with {@link ReactConstants#MONTH}and {@link ReactConstants#YEAR} respectively,
     *             in order to obtain a specific display month. Pass null as this parameter to obtain this months data.
     * @return
     * Map consisting of:
     *
     * A. Display Month
     * 1. {@value ReactConstants#MONTH}
     * 2. {@value ReactConstants#YEAR}
     */
    public static WritableMap getDisplayMonthParams(Bundle data) {
        int month = -1;
        int year = -1;

        if (data != null) {
            // A bundle without these keys sends -1 for them instead of falling back to the current
            // month.
            month = data.getInt(MONTH, -1);
            year = data.getInt(YEAR, -1);

        } else {
            // With no bundle, the current month is used, and month is zero-based as in Calendar,
            // so January gives 0.
            Calendar calendar = Utilities2.getFirstDayOfCurrentMonth();
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
        }

        WritableMap properties = Arguments.createMap();
        properties.putInt(MONTH, month);
        properties.putInt(YEAR, year);

        return properties;
    }
}
