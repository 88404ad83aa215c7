/*
 * Singleton that finds the calendar events around a drive. findAroundDriveTime drops blank
 * calendar ids, fetches timed events in the drive window widened by a tolerance plus all-day
 * events of the drive's start date, then findAroundTime picks one all-day event, the last timed
 * event starting at or before the drive start, and the first starting after it. loadCalendars
 * lists the available calendars on a background thread.
 */
package app.calendar;

import android.content.Context;

import bolts.Task;
import app.util.Utilities2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class CalendarEventFinder {
  /**
   * Created once with the content-provider source; every getInstance call returns this object.
   */
  private static final CalendarEventFinder INSTANCE = new CalendarEventFinder(new CalendarContentSource());

  private CalendarEventFinder(CalendarSource source) {
    this.source = source;
  }

  private CalendarSource source;

  /**
   * Drops null and empty ids; a null array gives an empty array, never null.
   */
  private String[] withoutBlanks(String[] array) {
    ArrayList<String> selectedList = new ArrayList<>();
    if (array != null) {
      for (String s : array) {
        if (!Utilities2.isNullOrEmpty(s)) {
          selectedList.add(s);
        }
      }
    }
    return selectedList.toArray(new String[0]);
  }

  public static CalendarEventFinder getInstance() {
    return INSTANCE;
  }

  /**
   * Relies on events being in ascending start order. For timed starts 9:00, 9:50, 10:20 and 11:00
   * with beginTime 10:00, before is overwritten until it is 9:50 and after stops at 10:20. An
   * event starting exactly at beginTime is taken as before, since that branch is tested first.
   * Only the first all-day event is kept; later ones match none of the branches. A null list gives
   * all three null.
   */
  public EventsAroundDriveTime findAroundTime(long beginTime, List<CalendarEvent> events) {
    CalendarEvent allDayEvent = null;
    CalendarEvent beforeDriveEvent = null;
    CalendarEvent afterDriveEvent = null;
    if (events != null) {
      for (CalendarEvent e : events) {
        if (allDayEvent == null && e.isAllDayEvent()) {
          allDayEvent = e;
        } else if (!e.isAllDayEvent() && e.getStartTime() <= beginTime) {
          beforeDriveEvent = e;
        } else if (!e.isAllDayEvent() && e.getStartTime() >= beginTime && afterDriveEvent == null) {
          afterDriveEvent = e;
        }
      }
    }
    return new EventsAroundDriveTime(allDayEvent, beforeDriveEvent, afterDriveEvent);
  }

  public EventsAroundDriveTime findAroundDriveTime(Context context,
                                                   long beginTime,
                                                   long endTime,
                                                   long tolerance,
                                                   String[] calendars) {
    // After this, calendars is never null, so an empty selection skips both queries and events
    // stays null.
    calendars = withoutBlanks(calendars);

    List<CalendarEvent> events = null;
    if (calendars != null && calendars.length > 0) {
      // For a drive from 10:00 to 10:30 with a 15-minute tolerance, timed events are queried from
      // 9:45 to 10:45. The returned list must be mutable for the addAll below, and the content
      // source returns an ArrayList.
      events = source.getInstances(context, beginTime - tolerance, endTime + tolerance, calendars);
      // All-day events are appended after the timed ones, so the ascending order of timed events
      // that findAroundTime depends on is kept.
      events.addAll(source.getDayInstances(context, new Date(beginTime), calendars));
    }
    return findAroundTime(beginTime, events);
  }

  /**
   * The source query runs through bolts Task.callInBackground on a background thread, and the
   * result arrives through the returned Task.
   */
  public Task<List<CalendarInfo>> loadCalendars(final Context context) {
    return Task.callInBackground(new Callable<List<CalendarInfo>>() {
      @Override
      public List<CalendarInfo> call() {
        return source.getCalendars(context);
      }
    });
  }
}
