package com.cyronia.mileiq.service.facility;

import app.calendar.EventsAroundDriveTime;

import com.cyronia.mileiq.service.managers.types.PowerEvent;
import com.cyronia.mileiq.service.timeline.TimelineEvent;

import java.util.List;

import torrorio.events.LocationFix;

/**
 * One trip as the legacy TransitData upload is built from it: who and which device, the departure,
 * the recorded events up to the arrival, battery and power samples and the calendar events around
 * it (any of which may be null).
 */
public class TripData {

    private final String userId;
    private final String deviceId;
    private final int syncCounter;
    private final String appVersion;
    private final long departureTime;
    private final LocationFix departure;
    private final TimelineEvent arrivalEvent;
    private final boolean powerAwareEnabled;
    private final List<TimelineEvent> events;
    private final BatteryInfo batteryInfo;
    private final List<PowerEvent> powerEvents;
    private final EventsAroundDriveTime calendarEvents;

    public TripData(String userId, String deviceId, int syncCounter, String appVersion, long departureTime,
                    LocationFix departure, TimelineEvent arrivalEvent, boolean powerAwareEnabled,
                    List<TimelineEvent> events, BatteryInfo batteryInfo, List<PowerEvent> powerEvents,
                    EventsAroundDriveTime calendarEvents) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.syncCounter = syncCounter;
        this.appVersion = appVersion;
        this.departureTime = departureTime;
        this.departure = departure;
        this.arrivalEvent = arrivalEvent;
        this.powerAwareEnabled = powerAwareEnabled;
        this.events = events;
        this.batteryInfo = batteryInfo;
        this.powerEvents = powerEvents;
        this.calendarEvents = calendarEvents;
    }

    /**
     * Throws IllegalStateException when a part the upload is built from is missing: the user, the
     * departure, the arrival, the events or the battery info (power and calendar events may be
     * null).
     */
    public void validate() {
        if (userId == null || userId.length() == 0) {
            throw new IllegalStateException("TripData: no user id");
        }
        if (departure == null || arrivalEvent == null || events == null || batteryInfo == null) {
            throw new IllegalStateException("TripData: incomplete trip");
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getSyncCounter() {
        return syncCounter;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public long getDepartureTime() {
        return departureTime;
    }

    public LocationFix getDeparture() {
        return departure;
    }

    public TimelineEvent getArrivalEvent() {
        return arrivalEvent;
    }

    public boolean isPowerAwareEnabled() {
        return powerAwareEnabled;
    }

    public List<TimelineEvent> getEvents() {
        return events;
    }

    public BatteryInfo getBatteryInfo() {
        return batteryInfo;
    }

    public List<PowerEvent> getPowerEvents() {
        return powerEvents;
    }

    public EventsAroundDriveTime getCalendarEvents() {
        return calendarEvents;
    }
}
