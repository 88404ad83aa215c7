/*
 * Holds the result of CalendarEventFinder.findAroundTime: at most one all-day event, the timed
 * event starting before the drive and the one starting after it. Any of the three is null when no
 * event matched.
 */
package app.calendar;

public final class EventsAroundDriveTime {
  private final CalendarEvent allDayEvent;
  private final CalendarEvent beforeDriveEvent;
  private final CalendarEvent afterDriveEvent;

  public EventsAroundDriveTime(CalendarEvent allDayEvent, CalendarEvent beforeDriveEvent,
                               CalendarEvent afterDriveEvent) {
    this.allDayEvent = allDayEvent;
    this.beforeDriveEvent = beforeDriveEvent;
    this.afterDriveEvent = afterDriveEvent;
  }

  public CalendarEvent getAfterDriveEvent() {
    return afterDriveEvent;
  }

  public CalendarEvent getAllDayEvent() {
    return allDayEvent;
  }

  public CalendarEvent getBeforeDriveEvent() {
    return beforeDriveEvent;
  }

  @Override
  public String toString() {
    return "CalendarEventsAroundDriveTime{"
        + "allDayEvent=" + allDayEvent
        + ", beforeDriveEvent=" + beforeDriveEvent
        + ", afterDriveEvent=" + afterDriveEvent
        + '}';
  }
}
