/*
 * Immutable value for one calendar event instance, created through EventBuilder by the calendar
 * source and read by the finder through its start-time and all-day getters. Field names carry Gson
 * serialized names, and toJson builds an equivalent org.json object by hand.
 */
package app.calendar;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

/**
 * Class representing a calendar event.
 */
public final class CalendarEvent {
  @SerializedName("calendarId")
  private long calendarId;
  @SerializedName("eventId")
  private long eventId;
  @SerializedName("title")
  private String title;
  @SerializedName("startTime")
  private long startTime;
  @SerializedName("endTime")
  private long endTime;
  @SerializedName("allDayEvent")
  private boolean allDayEvent;
  @SerializedName("location")
  private String location;
  @SerializedName("calendarName")
  private String calendarName;

  /**
   * Only reachable through EventBuilder.build.
   */
  private CalendarEvent(long calendarId, long eventId, String title, long startTime, long endTime, boolean allDayEvent,
                        String location, String calendarName) {
    this.calendarId = calendarId;
    this.eventId = eventId;
    this.title = title;
    this.startTime = startTime;
    this.endTime = endTime;
    this.allDayEvent = allDayEvent;
    this.location = location;
    this.calendarName = calendarName;
  }


  public boolean isAllDayEvent() {
    return allDayEvent;
  }

  /**
   * Leaves every field at its default: zero, false or null.
   */
  public CalendarEvent() {
    super();
  }

  public long getEndTime() {
    return endTime;
  }

  public long getStartTime() {
    return startTime;
  }

  public String getTitle() {
    return title;
  }

  /**
   * The event id is fixed when the builder is created; any setter left uncalled leaves its field
   * at zero, false or null, and each setter returns the builder for chaining.
   */
  public static class EventBuilder {
    private final long eventId;
    private long calendarId;
    private String title;
    private long startTime;
    private long endTime;
    private boolean allDayEvent;
    private String location;
    private String calendarName;

    public EventBuilder(long eventId) {
      this.eventId = eventId;
    }

    public EventBuilder setAllDayEvent(boolean allDayEvent) {
      this.allDayEvent = allDayEvent;
      return this;
    }

    /**
     * Each call creates a new event from the builder's current values, so one builder can produce
     * several events.
     */
    public CalendarEvent build() {
      return new CalendarEvent(calendarId, eventId, title, startTime, endTime, allDayEvent, location, calendarName);
    }

    public EventBuilder setCalendarId(long calendarId) {
      this.calendarId = calendarId;
      return this;
    }

    public EventBuilder setCalendarName(String calendarName) {
      this.calendarName = calendarName;
      return this;
    }

    public EventBuilder setEndTime(long endTime) {
      this.endTime = endTime;
      return this;
    }

    public EventBuilder setLocation(String location) {
      this.location = location;
      return this;
    }

    public EventBuilder setStartTime(long startTime) {
      this.startTime = startTime;
      return this;
    }

    public EventBuilder setTitle(String title) {
      this.title = title;
      return this;
    }
  }

  @Override
  public String toString() {
    return "CalendarEvent{"
        + "calendarId=" + calendarId
        + ", eventId=" + eventId
        + ", title='" + title + '\''
        + ", startTime=" + startTime
        + ", endTime=" + endTime
        + ", isAllDayEvent=" + allDayEvent
        + ", location='" + location + '\''
        + ", calendarName='" + calendarName + '\''
        + '}';
  }

  /**
   * Keys match the serialized names of the fields. Location is added only when non-null, and with
   * org.json a null title or calendar name also leaves its key absent. A JSONException is logged
   * and the object built so far is returned.
   */
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("eventId", eventId);
      json.put("title", title);
      json.put("startTime", startTime);
      json.put("endTime", endTime);
      json.put("allDayEvent", allDayEvent);
      json.put("calendarName", calendarName);
      json.put("calendarId", calendarId);
      if (location != null) {
        json.put("location", location);
      }
    } catch (JSONException e) {
      Logger2.logException(e, "CalendarEvent.toJSON");
    }
    return json;
  }
}
