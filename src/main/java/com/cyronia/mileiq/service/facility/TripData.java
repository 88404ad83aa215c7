/*
 * Holds one trip's parts for upload, read back through getters. validate checks that the parts the
 * upload needs are present before anything reads them.
 */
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

    private String userId;
    private String deviceId;
    private int syncCounter;
    private String appVersion;
    private long departureTime;
    private LocationFix departure;
    private TimelineEvent arrivalEvent;
    private boolean powerAwareEnabled;
    private List<TimelineEvent> events;
    private BatteryInfo batteryInfo;
    private List<PowerEvent> powerEvents;
    private EventsAroundDriveTime calendarEvents;

    /**
     * Throws IllegalStateException when a part the upload is built from is missing: the user, the
     * departure, the arrival, the events or the battery info (power and calendar events may be
     * null).
     */
    public void validate() {
        // An empty user id fails just like a missing one. The user check runs first, so a trip
        // missing both the user and the departure reports the user.
        if (userId == null || userId.length() == 0) {
            throw new IllegalStateException("TripData: no user id");
        }
        // Device id, app version, sync counter and departure time are not checked, so a departure
        // time of 0 passes.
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

    /**
     * Returns the held list itself, so changes made through it change this trip.
     */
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
