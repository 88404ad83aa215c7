/*
 * Reads calendars and event instances from the Android calendar provider, but only when the
 * calendar feature is enabled in settings and READ_CALENDAR is granted; otherwise each query
 * returns an empty list. Event queries share one projection, one selection builder that filters by
 * calendar id and all-day flag, and one cursor reader. Timed events come from an arbitrary
 * millisecond range and all-day events from a single date, so callers combine the two lists. Each
 * method opens at most one cursor and closes it in a finally block.
 */
package app.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Instances;

import androidx.core.content.ContextCompat;

import app.analytics2.SettingsManager;
import app.logging.Logger2;
import app.util.Utilities2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarContentSource implements CalendarSource {
  /**
   * Column order here is what readEvents relies on: indices 0 to 7 are read positionally, so
   * reordering or inserting a column shifts every field.
   */
  private static final String[] EVENT_PROJECTION = new String[]{
      Instances.TITLE,
      Instances.BEGIN,
      Instances.END,
      Instances.ALL_DAY,
      Instances.CALENDAR_ID,
      Instances.EVENT_ID,
      Instances.CALENDAR_DISPLAY_NAME,
      Instances.EVENT_LOCATION
  };

  /**
   * getCalendars reads these by index: 0 id, 1 name, 2 account, 3 primary flag, 4 owner, 5 display
   * name.
   */
  private static final String[] CALENDAR_PROJECTION = {
      Calendars._ID,                           // 0
      Calendars.NAME,                          // 1
      Calendars.ACCOUNT_NAME,                  // 2
      Calendars.IS_PRIMARY,
      Calendars.OWNER_ACCOUNT,
      Calendars.CALENDAR_DISPLAY_NAME
  };

  /**
   * Joins the ids unchanged into an IN list and adds the all-day filter; for ids {"3","7"} and
   * allDay false the result is CALENDAR_ID IN (3,7) AND ALL_DAY = 0.
   */
  private StringBuilder buildSelection(String[] calendarIds, boolean allDay) {
    StringBuilder selection = new StringBuilder();
    StringBuilder calendarIdString = new StringBuilder("(");
    for (int i = 0; i < calendarIds.length; i++) {
      calendarIdString.append(calendarIds[i]);
      if (i != calendarIds.length - 1) {
        calendarIdString.append(",");
      }
    }
    calendarIdString.append(")");
    selection.append(Instances.CALENDAR_ID);
    selection.append(" IN ");
    selection.append(calendarIdString);
    selection.append(" AND ");
    selection.append(Instances.ALL_DAY);
    if (allDay) {
      selection.append(" = 1 ");
    } else {
      selection.append(" = 0 ");
    }
    return selection;
  }

  /**
   * Turns every remaining row into a CalendarEvent using EVENT_PROJECTION positions; a null cursor
   * gives an empty list. It does not close the cursor, which each caller does in its finally
   * block.
   */
  private List<CalendarEvent> readEvents(Cursor cursor) {
    List<CalendarEvent> events = new ArrayList<>();
    while (cursor != null && cursor.moveToNext()) {
      String title = cursor.getString(0);
      long startTime = cursor.getLong(1);
      long endTime = cursor.getLong(2);
      boolean isAllDay = cursor.getInt(3) == 1;
      int calendarId = cursor.getInt(4);
      int eventId = cursor.getInt(5);
      String calendarName = cursor.getString(6);
      String location = cursor.getString(7);
      CalendarEvent event = new CalendarEvent.EventBuilder(eventId)
          .setCalendarId(calendarId).setTitle(title).setStartTime(startTime).setEndTime(endTime).setAllDayEvent(
              isAllDay)
          .setLocation(location).setCalendarName(calendarName).build();
      events.add(event);
    }
    return events;
  }

  /**
   * Both conditions must hold: the settings switch and the runtime READ_CALENDAR grant.
   */
  private boolean hasCalendarPermission(Context context) {
    return SettingsManager.getInstance().shouldShowCalendarFeature(context) &&
        ContextCompat.checkSelfPermission(context,
            Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
  }

  @Override
  public List<CalendarInfo> getCalendars(Context context) {
    List<CalendarInfo> instances = new ArrayList<>();
    Cursor cursor = null;
    try {
      if (hasCalendarPermission(context)) {
        // No selection, so all calendars visible to the provider are returned, sorted by account
        // name.
        cursor = context.getContentResolver().query(
            Calendars.CONTENT_URI,
            CALENDAR_PROJECTION,
            null,
            null,
            Calendars.ACCOUNT_NAME + " ASC");
        // A null or empty cursor skips the loop and leaves the list empty; otherwise the loop
        // reads the first row and stops when moveToNext finds no further row.
        if (cursor != null && cursor.moveToFirst()) {
          while (true) {
            long id = cursor.getLong(0);
            String name = cursor.getString(5);
            // Falls back to the internal calendar name when the display name is missing or empty.
            if (Utilities2.isNullOrEmpty(name)) {
              name = cursor.getString(1);
            }
            String accountName = cursor.getString(2);
            boolean isPrimary = cursor.getInt(3) == 1;
            String ownerAccount = cursor.getString(4);
            CalendarInfo calendar = new CalendarInfo(id, name, accountName, isPrimary, ownerAccount);
            instances.add(calendar);
            if (!cursor.moveToNext()) {
              break;
            }
          }
        }
      }
    } finally {
      // Runs even if a query or read throws, so the cursor is released on every path.
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return instances;
  }

  @Override
  public List<CalendarEvent> getInstances(Context context, long beginTime, long endTime, String[] calendarIds) {
    List<CalendarEvent> events = new ArrayList<>();
    Cursor cursor = null;
    try {
      if (hasCalendarPermission(context)) {
        ContentResolver contentResolver = context.getContentResolver();
        // The instances URI takes the range start and end as two appended path segments, and the
        // provider expands recurring events into the instances within that range.
        Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(eventsUriBuilder, beginTime);
        ContentUris.appendId(eventsUriBuilder, endTime);
        // Only timed events; all-day ones are fetched separately by getDayInstances.
        StringBuilder selection = buildSelection(calendarIds, false);
        cursor = contentResolver.query(eventsUriBuilder.build(), EVENT_PROJECTION, selection.toString(), null,
            Instances.BEGIN + " ASC");
        events = readEvents(cursor);
      }
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    return events;
  }

  @Override
  public List<CalendarEvent> getDayInstances(Context context, Date currentDate, String[] calendarIds) {
    List<CalendarEvent> events = new ArrayList<>();
    GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
    cal.setTime(currentDate);
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH);
    int day = cal.get(Calendar.DAY_OF_MONTH);
    // Day bounds, shifted by the default time zone's raw offset.
    cal.set(year, month, day, 0, 0, 0);
    final TimeZone tz = TimeZone.getDefault();
    // Adding the raw offset, which excludes daylight saving, moves local midnight to midnight UTC
    // of the same date: in a UTC+2 zone local 00:00 is 22:00 UTC of the day before, and adding
    // 7,200,000 ms gives 00:00 UTC.
    final long beginDay = cal.getTimeInMillis() + tz.getRawOffset();
    cal.set(year, month, day, 23, 59, 59);
    final long endDay = cal.getTimeInMillis() + tz.getRawOffset();
    Cursor cursor = null;
    try {
      if (hasCalendarPermission(context)) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(eventsUriBuilder, beginDay);
        ContentUris.appendId(eventsUriBuilder, endDay);
        // Only all-day events, matching the date-bounded range built above.
        StringBuilder selection = buildSelection(calendarIds, true);
        cursor = contentResolver.query(eventsUriBuilder.build(), EVENT_PROJECTION, selection.toString(), null,
            Instances.BEGIN + " ASC");
        events = readEvents(cursor);
        // Each event found is written to the debug log as JSON.
        for (CalendarEvent e : events) {
          Logger2.debug(e.toJson().toString());
        }
      }
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }

    return events;
  }
}
