/*
 * Answers the calendar questions by reading SelectedCalendars and one long preference; it holds no
 * state of its own.
 */
package com.cyronia.mileiq.service.calendar;

import android.content.Context;

import app.calendar.SelectedCalendars;
import app.prefs.PreferenceStore;

/**
 * What the drive card's calendar tab needs to know about calendar access.
 */
public final class CalendarManager {

    private CalendarManager() {
    }

    /** The user has chosen at least one calendar whose events the app may read. */
    public static boolean isOrganizerGranted(Context context) {
        return SelectedCalendars.hasSelectedCalendars(context);
    }

    /**
     * Time (ms) from which calendar events are read for drives: when calendars were first
     * selected (SelectedCalendars stores it); -1 when none ever was.
     */
    public static long getCheckStartTime(Context context) {
        // -1 is the default when the key was never written, so callers must treat a negative value
        // as no start time.
        return PreferenceStore.getLong(context, "PREF_FIRST_TIME_CALENDAR_SELECTED_MILLIS", -1L);
    }
}
