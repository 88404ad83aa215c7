/*
 * Helpers for the work-hours screen: comparing and sorting HH:mm times, testing two second-based
 * ranges for overlap, building localized day names, and sending analytics events. Every time is
 * parsed with the same 24-hour HH:mm pattern, so two parsed times compare by time of day. Each
 * tracking method builds a JSON parameter object and sends it under the "Work Hours" event name.
 * The add, edit and conflict events are skipped when day is null.
 */
package com.cyronia.mileiq.workhours;

import android.content.Context;

import com.cyronia.mileiq.facility.Utilities;

import app.analytics2.AnalyticsCoreManager;
import app.util.Utilities2;
import logging.Logger2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains all the helper utilities methods
 */
public class WorkHoursUtils {

    /**
     * Build common parameters for an analytics event
     * Common key value pairs are :
     * "Action",action
     * "Platform","Android"
     * "Day",day
     */
    private static JSONObject buildEventParams(String action, String day) {
        // On a JSONException the object is logged and returned with the keys put so far. Day is
        // left out when null.
        JSONObject param = new JSONObject();
        try {
            param.put("Action", action);
            param.put("Platform", "Android");
            if (day != null) {
                param.put("Day", day);
            }
        } catch (JSONException e) {
            Logger2.error(e, "WorkHoursItemViewHolder.getCommonAnalyticsParam");
        }
        return param;
    }

    /**
     * Compares both the times
     *
     * @return true if secondTime is before firstTime
     */
    static boolean isBeforeTime(String firstTime, String secondTime) {
        // The result is true when secondTime is earlier, e.g. isBeforeTime("09:00", "08:30") is
        // true. Equal times give false.
        Date date = WorkHoursUtils.parseTime(firstTime);
        Date dateString2 = WorkHoursUtils.parseTime(secondTime);
        return dateString2.before(date);
    }

    /**
     * Checks the overlap of time between two given time slots
     * Returns true if overlap occurs
     */
    static boolean isOverlapping(int startTime, int endTime, int newStart, int newEnd) {
        // With an existing 32400–61200 (09:00–17:00), a new 57600–64800 overlaps because its start
        // lies inside. A new 61200–64800 only touches the end, so it does not overlap. Equal
        // starts or equal ends always count as overlap.
        boolean overlapping = isInRange(startTime, newStart, endTime, newEnd)
                || startsInside(startTime, newStart, endTime, newEnd) ||
                isSameBoundary(startTime, newStart, endTime, newEnd);

        //Check for overnight overlap also
        if(newEnd < newStart) {
            // Runs only when the new range wraps past midnight, with its end below its start. For
            // example, 79200–3600 (22:00–01:00) against 32400–61200 still gives false.
            overlapping = overlapping || (startTime < newEnd && newEnd < endTime) || newEnd > endTime
                    || endTime > newStart;
        }

        return overlapping;
    }

    /**
     * Tracks the analytics when sameStart and endTime is selected for the same slot
     */
    static void trackSameStartEndTime() {
        // Sent with no Day key, since day is null here.
        JSONObject eventParams = WorkHoursUtils.buildEventParams("SameStartEndTime", null);
        AnalyticsCoreManager.getInstance().trackMixpanel("Work Hours", eventParams);
    }

    static void trackAddShift(String day, boolean isComplex, boolean isGraveyard) {
        if (day != null) {
            JSONObject param;
            // Origin records Complex or Simple from isComplex. The graveyard flag is passed as a
            // boolean.
            param = AnalyticsCoreManager.jsonOfPairs("Action", "Add",
                    "Platform", "Android",
                    "Day", day,
                    "Origin", isComplex ? "Complex" : "Simple",
                    "Is_Graveyard_shift", isGraveyard);
            AnalyticsCoreManager.getInstance().trackMixpanel("Work Hours", param);
        }
    }

    static void trackConflictingSlots(String day, boolean isComplex) {
        if (day != null) {
            JSONObject param;
            param = AnalyticsCoreManager.jsonOfPairs("Action", "ConflictingSlots",
                    "Platform", "Android",
                    "Day", day,
                    "Origin", isComplex ? "Complex" : "Simple");
            AnalyticsCoreManager.getInstance().trackMixpanel("Work Hours", param);

        }
    }

    static void trackDeleteShift(String day) {
        // Unlike add and edit, this event is sent even when day is null, just without a Day key.
        JSONObject eventParams = WorkHoursUtils.buildEventParams("Delete", day);
        AnalyticsCoreManager.getInstance().trackMixpanel("Work Hours", eventParams);
    }

    static void trackEditShift(String day, boolean isComplex, String time, boolean isGraveyard) {
        if (day != null) {
            JSONObject param;
            param = AnalyticsCoreManager.jsonOfPairs("Action", "Edit",
                    "Platform", "Android",
                    "Day", day,
                    "Origin", isComplex ? "Complex" : "Simple",
                    "Time", time,
                    "Is_Graveyard_shift", isGraveyard);

            AnalyticsCoreManager.getInstance().trackMixpanel("Work Hours", param);
        }
    }

    /**
     * Slots are sorted in ascending order of start time
     */
    static void sortSlots(List<WorkHourSlot> slotList) {
        if (!slotList.isEmpty()) {
            Collections.sort(slotList, new Comparator<WorkHourSlot>() {
                @Override
                public int compare(WorkHourSlot a, WorkHourSlot b) {
                    String startTimeA = a.getStartTime();
                    String startTimeB = b.getStartTime();
                    // Plain string comparison follows time order for zero-padded HH:mm, e.g.
                    // "08:30" sorts before "17:00". The list is sorted in place.
                    return startTimeA.compareTo(startTimeB);
                }
            });
        }
    }

    /**
     * @param timeInString String to be Parsed
     * @return Date
     */
    static Date parseTime(String timeInString) {
        // If parsing fails, the error is logged and the current time made here is returned
        // instead.
        Date time = new Date();
        DateFormat df = createTimeFormat();
        try {
            time = df.parse(timeInString);
        } catch (ParseException ex) {
            Logger2.error(ex, "WorkHoursItemViewHolder.stringToDate");
        }
        Date formattedTime = Calendar.getInstance().getTime();
        formattedTime.setTime(time.getTime());
        return formattedTime;
    }

    static String getShortDayName(Context context, int day) {
        // Indexes of 7 and above give an empty string. Lower ones are mapped through
        // Utilities.mapDayOfWeek first.
        return day < 7 ? Utilities2.getShortDayName(context, Utilities.mapDayOfWeek(day)) : "";
    }

    static String getLongDayName(Context context, int day) {
        return day < 7 ? Utilities2.getLongDayName(context, Utilities.mapDayOfWeek(day)) : "";
    }

    public static DateFormat createTimeFormat() {
        // HH parses 24-hour values, so "17:00" reads as 5 pm. A new formatter is made on every
        // call.
        return new SimpleDateFormat("HH:mm");
    }

    private static boolean isInRange(int startTime, int newStart, int endTime, int newEnd) {
        // Strict bounds: a new start or end equal to an existing boundary does not count here.
        return (newStart > startTime && newStart < endTime) || (newEnd > startTime && newEnd < endTime);
    }

    private static boolean startsInside(int start1, int start2, int end1, int end2) {
        // The same strict test with the ranges swapped. It catches a new range that encloses the
        // existing one.
        return (start1 > start2 && start1 < end2) || (end1 > start2 && end1 < end2);
    }

    private static boolean isSameBoundary(int start1, int start2, int end1, int end2) {
        // Catches ranges that share a start or an end, which the strict checks above miss, such as
        // identical ranges.
        return start1 == start2 || end1 == end2;
    }
}
