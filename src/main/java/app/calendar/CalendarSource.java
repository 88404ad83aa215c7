/*
 * Abstracts where calendars and events come from: timed events by time range, all-day events by
 * date, and the calendar list.
 */
package app.calendar;

import android.content.Context;

import java.util.Date;
import java.util.List;

public interface CalendarSource {
  public List<CalendarEvent> getDayInstances(Context context, Date currentDate, String[] calendarIds);

  public List<CalendarEvent> getInstances(Context context, long beginTime, long endTime, String[] calendarIds);

  public List<CalendarInfo> getCalendars(Context context);
}
