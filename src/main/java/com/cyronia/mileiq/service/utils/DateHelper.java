/*
 * Adds thin aliases and two zone-aware conversions on top of the inherited helpers. isEmpty and
 * getCalendarForOffset only forward to isNullOrEmpty and getCalendar. convertToLocalDate and
 * getEventTimeText both start from getCalendar(offset), which reads or formats an instant at a
 * fixed UTC offset given in hours.
 */
package com.cyronia.mileiq.service.utils;

import android.content.Context;

import app.calendar.CalendarEvent;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.text.DateFormat;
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
        // clear() drops the fields that Calendar.getInstance() filled from the current time, so
        // only the copied fields remain and the milliseconds come out as zero.
        local.clear();
        // Copies the wall-clock fields, not the instant. For example, an instant at 20:00 UTC with
        // offset -5 reads 15:00 there, and the result is 15:00 on the device's clock.
        local.set(there.get(Calendar.YEAR), there.get(Calendar.MONTH), there.get(Calendar.DAY_OF_MONTH),
                there.get(Calendar.HOUR_OF_DAY), there.get(Calendar.MINUTE), there.get(Calendar.SECOND));
        return local.getTime();
    }

    /**
     * The event's start and end times, as the drive card shows them: in the device's time format
     * and the drive's time zone. Null without a context.
     */
    public static String getEventTimeText(Context context, CalendarEvent event, IDriveMutable drive) {
        if (context == null) {
            return null;
        }
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // The format keeps the device's 12/24-hour pattern but reads hours from a calendar at the
        // drive's offset, so both ends show that zone's clock. The drive must not be null here.
        timeFormat.setCalendar(getCalendar(drive.getTimeZoneOffset()));
        return timeFormat.format(new Date(event.getStartTime())) + " - " + timeFormat.format(new Date(event.getEndTime()));
    }
}
