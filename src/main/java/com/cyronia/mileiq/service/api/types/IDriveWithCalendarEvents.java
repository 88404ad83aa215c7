package com.cyronia.mileiq.service.api.types;

import app.calendar.CalendarEvent;

import java.util.List;

/**
 * Calendar events linked to a drive, grouped as all-day, arrival and departure.
 */
public interface IDriveWithCalendarEvents {

    /**
     * Returns all day calendar events associated with this drive.
     *
     * @return all-day calendar events associated with this drive.
     */
    List<CalendarEvent> getAllDayCalendarEvents();
    List<CalendarEvent> getArrivalCalendarEvents();
    List<CalendarEvent> getDepartureCalendarEvents();
    /**
     * Lets callers skip reading all three lists when a drive has no events.
     */
    boolean hasAnyCalendarEvents();
}
