package com.cyronia.mileiq.service.managers.types;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.location.DetectedActivity;
import com.cyronia.mileiq.service.api.types.GeoPoint;
import com.cyronia.mileiq.service.api.types.IUser;
import com.cyronia.mileiq.service.timeline.TimelineEvent;

import torrorio.events.LocationFix;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents a domain object that contains the info we need to report.
 */
public abstract class BaseTransitData extends UploadDataType {
    /**
     * device ID where this was collected
     */
    @JsonProperty
    String deviceId;

    @JsonProperty
    int syncCounter;

    /**
     * lat/lng of previous endpoint
     */
    @JsonProperty
    double lastArrivalLat, lastArrivalLng;

    /**
     * departure time; waypoints recorded before it are skipped
     */
    @JsonProperty
    long lastDepartureTime;

    /**
     * timestamp as reported by the device of the arrival, in ms since 1970
     */
    @JsonProperty
    long arrivalTimestamp;

    /**
     * lat/lng of arrival endpoint
     */
    @JsonProperty
    double arrivalLat, arrivalLng;

    @JsonProperty
    float batteryLevel0, batteryLevel1;

    @JsonProperty
    int batteryState0, batteryState1;

    /**
     * Indicates whether the user has set the power aware setting.
     */
    @JsonProperty
    boolean powerAwareEnabled;

    /**
     * the app version code
     */
    @JsonProperty
    String versionCode;

    /**
     * Seconds since 1970 as doubles, unlike the millisecond arrivalTimestamp and
     * lastDepartureTime.
     */
    @JsonProperty
    /** timestamps (UNIX timestamp, i.e. seconds since 1970) */
    ArrayList<Double> timestamps = new ArrayList<Double>();

    /**
     * The five per-waypoint lists are parallel: index i in each describes the same waypoint.
     */
    @JsonProperty
    /** mobile state for each waypoint sample */
    ArrayList<Integer> mobileStates = new ArrayList<Integer>();

    @JsonProperty
    /** device motion state (enumerated in {@link com.google.android.gms.location.DetectedActivity}) */
    ArrayList<Integer> motionStates = new ArrayList<Integer>();

    @JsonProperty
    /** lat and lng for each waypoint sample */
    ArrayList<GeoPoint> coordinates = new ArrayList<GeoPoint>();

    @JsonProperty
    /** accuracy for each waypoint sample */
    ArrayList<Float> accuracies = new ArrayList<Float>();

    @JsonProperty
    ArrayList<PowerEvent> powerEvents = new ArrayList<PowerEvent>();

    /**
     * lastLocation, arrivalEvent and parseUser must be non-null. powerEvents replaces the default
     * empty list, so a null argument leaves the field null.
     */
    public void init(IUser parseUser, int syncCounter, String deviceId, String versionCode, LocationFix lastLocation, TimelineEvent arrivalEvent, List<TimelineEvent> waypoints, long departureTime, float batteryLevel0, int batteryState0, float batteryLevel1, int batteryState1, boolean powerAwareEnabled, ArrayList<PowerEvent> powerEvents) {
        this.userId = parseUser.getObjectId();
        this.syncCounter = syncCounter;
        this.deviceId = deviceId;
        this.versionCode = versionCode;
        this.lastArrivalLat = lastLocation.getLatitude();
        this.lastArrivalLng = lastLocation.getLongitude();
        JSONObject arrivalEventData = arrivalEvent.getData();
        // optDouble with no default gives NaN when lat or lng is absent.
        this.arrivalLat = arrivalEventData.optDouble("lat");
        this.arrivalLng = arrivalEventData.optDouble("lng");
        this.arrivalTimestamp = arrivalEvent.getDate().getTime();
        this.lastDepartureTime = departureTime;
        this.batteryLevel0 = batteryLevel0;
        this.batteryState0 = batteryState0;
        this.batteryLevel1 = batteryLevel1;
        this.batteryState1 = batteryState1;
        this.powerAwareEnabled = powerAwareEnabled;
        this.powerEvents = powerEvents;
        // Runs last because the filter inside reads lastDepartureTime set above.
        convertWaypoints(waypoints);
    }

    /**
     * Appends to the existing lists, so calling it twice duplicates samples.
     */
    void convertWaypoints(List<TimelineEvent> waypoints) {
        for (TimelineEvent t : waypoints) {
            // Only location events become waypoints; others are skipped.
            if (t.getStateType() != TimelineEvent.StateType.STATE_LOCATION) continue;
            // Waypoints earlier than the departure time belong to an earlier trip and are dropped.
            if (t.getTimestamp() < this.lastDepartureTime) continue;

            JSONObject data = t.getData();
            int mobileState = data.optInt("mobileState", 0);
            // Missing values fall back to defaults: state 0, STILL motion, and 0 for lat, lng and
            // accuracy.
            int motionState = data.optInt("motionState", DetectedActivity.STILL);

            Date timestamp = t.getDate();
            double latitude = data.optDouble("lat", 0);
            double longitude = data.optDouble("lng", 0);
            float accuracy = (float) data.optDouble("acc", 0);
            // Unix time in seconds, not milliseconds
            double unixTime = (double) timestamp.getTime() / 1000d;

            // All five adds happen together so the lists keep equal length; for example
            // 1500000000123 ms becomes 1500000000.123.
            this.timestamps.add(unixTime);
            this.mobileStates.add(mobileState);
            this.motionStates.add(motionState);
            this.coordinates.add(new GeoPoint(latitude, longitude));
            this.accuracies.add(accuracy);
        }
    }
}
