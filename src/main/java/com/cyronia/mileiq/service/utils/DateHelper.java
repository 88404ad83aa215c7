package com.cyronia.mileiq.service.utils;

import java.util.Calendar;
import java.util.Date;

/** com.cyronia.mileiq.service.util.DateHelper with its time-zone conversions, under this package's name. */
public final class DateHelper extends com.cyronia.mileiq.service.util.DateHelper {

    private DateHelper() {
    }

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    public static Calendar getCalendarForOffset(double offsetHours) {
        return getCalendar(offsetHours);
    }

    /** The wall-clock time at the given UTC offset (hours), as a date in the device's zone. */
    public static Date convertToLocalDate(Date date, double offsetHours) {
        Calendar there = getCalendar(offsetHours);
        there.setTime(date);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(there.get(Calendar.YEAR), there.get(Calendar.MONTH), there.get(Calendar.DAY_OF_MONTH),
                there.get(Calendar.HOUR_OF_DAY), there.get(Calendar.MINUTE), there.get(Calendar.SECOND));
        return local.getTime();
    }
}
