/*
 * Turns a finished trip into one JSON string for upload to the TransitData class. create validates
 * the TripData, then createJsonObject writes trip-level fields and calls helpers that add waypoint
 * arrays, the arrival location and time, battery readings, power events and calendar events to the
 * same JSONObject. Each helper logs a JSONException and carries on, so a failure drops some keys
 * rather than the whole record. save posts the serialized string, or returns a failed task if none
 * was built.
 */
package com.cyronia.mileiq.service.managers.types.rest;

import android.content.Context;

import bolts.Task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyronia.mileiq.service.api.types.GeoPoint;
import com.cyronia.mileiq.service.timeline.TimelineEvent;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.BatteryInfo;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.facility.TripData;
import com.cyronia.mileiq.service.managers.AnalyticsTracker;
import com.cyronia.mileiq.service.managers.types.PowerEvent;

import app.calendar.EventsAroundDriveTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransitData extends UploadDataTypeJson {

    @JsonIgnore
    @Override
    public String getType() {
        return "TransitData_Rest";
    }

    @Override
    public boolean shouldUpload() {
        return true;
    }

    public TransitData() { }

    private TransitData(String objectId) {
        super(objectId);
    }

    /**
     * Adds up to three single-element arrays, one for each non-null event: all-day, before-drive
     * and after-drive. A null events object adds nothing, and a JSONException skips any keys after
     * it.
     */
    private static void attachCalendarEvents(JSONObject json, EventsAroundDriveTime events) {
        if(events != null) {

            try {
                if (events.getAllDayEvent() != null) {
                    JSONArray arr = new JSONArray();
                    arr.put(events.getAllDayEvent().toJson());
                    json.put("allDayEvents", arr);
                }
                if (events.getBeforeDriveEvent() != null) {
                    JSONArray arr = new JSONArray();
                    arr.put(events.getBeforeDriveEvent().toJson());
                    json.put("departureEvents", arr);
                }
                if (events.getAfterDriveEvent() != null) {
                    JSONArray arr = new JSONArray();
                    arr.put(events.getAfterDriveEvent().toJson());
                    json.put("arrivalEvents", arr);
                }
            } catch (JSONException e) {
                AppLogger.e("attachCalendarEvents: Error creating json object", e);
            }
        }
    }

    /**
     * Writes powerStateEvents as an array of each event's JSON in list order; an empty list still
     * writes an empty array, while null writes no key.
     */
    private static void attachPowerEvents(JSONObject json, List<PowerEvent> eventList) {
        if(eventList != null) {
            JSONArray arr = new JSONArray();
            for (PowerEvent each: eventList) {
                arr.put(each.toJSON());
            }
            try {
                json.put("powerStateEvents", arr);
            } catch (JSONException e) {
                AppLogger.e("attachPowerEvents: Error creating json object", e);
            }
        }
    }

    /**
     * The five lists become parallel arrays under the mm keys, so index i in each array describes
     * the same waypoint. The lists must therefore be the same length, which convertWaypoints
     * ensures by adding to all five for each kept event.
     */
    private static void attachWaypoints(JSONObject json, ArrayList<Double> timestamps,
                                        ArrayList<Integer> alMobileStates,
                                        ArrayList<Integer> alMotionStates,
                                        ArrayList<GeoPoint> locations,
                                        ArrayList<Float> accuracies) {
        JSONArray timestampsJSON = new JSONArray();
        for(Double each : timestamps) {
            timestampsJSON.put(each);
        }
        JSONArray alMobileStatesJSON = new JSONArray();
        for(Integer each : alMobileStates) {
            alMobileStatesJSON.put(each);
        }
        JSONArray alMotionStatesJSON = new JSONArray();
        for (Integer each : alMotionStates) {
            alMotionStatesJSON.put(each);
        }
        JSONArray locationsJSON = new JSONArray();
        for(GeoPoint each : locations) {
            locationsJSON.put(each.toJSON());
        }
        JSONArray accuraciesJSON = new JSONArray();
        for (Float each: accuracies) {
            accuraciesJSON.put(each);
        }

        try {
            json.put("mmtimestamps", timestampsJSON);
            json.put("mmALMobileState", alMobileStatesJSON);
            json.put("mmALMotionState", alMotionStatesJSON);
            json.put("mmCoordinates", locationsJSON);
            json.put("mmAccuracies", accuraciesJSON);
        } catch (JSONException ex) {
            AppLogger.e("attachWaypoints: Error creating json object", ex);
        }
    }

    /**
     * Reads lat and lng from the event data with 0 as the default. arrivalLoc and timestamp are
     * written only when both values are non-zero; for example, lat 0 with lng 12 writes neither
     * key. The timestamp written is the arrival event's date.
     */
    private static void attachArrival(JSONObject json, TimelineEvent endEvent) {
        JSONObject endEventJSON = endEvent.getData();
        Date timestamp = endEvent.getDate();

        double endLat = endEventJSON.optDouble("lat", 0);
        double endLng = endEventJSON.optDouble("lng", 0);
        if(endLat != 0 && endLng != 0) {
            try {
                json.put("arrivalLoc", GeoPoint.toJSON(endLat, endLng));
                json.put("timestamp", AnalyticsTracker.formatDate(timestamp));
            } catch (JSONException e) {
                AppLogger.e("attachArrival: Error creating json object", e);
            }
        }
    }

    /**
     * batInfo is a four-element array in fixed order: start level, start timestamp, end level, end
     * timestamp, so each value is known by its position rather than by a key.
     */
    private static void attachBatteryInfo(JSONObject json, BatteryInfo batteryInfo) {
        JSONArray batteryInfoJSON = new JSONArray();
        try {
            batteryInfoJSON.put(batteryInfo.getStartLevel());
            batteryInfoJSON.put(batteryInfo.getStartTimestamp());
            batteryInfoJSON.put(batteryInfo.getEndLevel());
            batteryInfoJSON.put(batteryInfo.getEndTimestamp());
            json.put("batInfo", batteryInfoJSON);
        } catch(JSONException e) {
            AppLogger.e("attachBatteryInfo: Error", e);
        }
    }

    /**
     * Walks the events in order and keeps only location events whose getTime is at or after
     * startingTimestamp. Missing values default to 0 for mobile state, lat, lng and accuracy, and
     * to 3 for motion state.
     */
    private static void convertWaypoints(JSONObject json, List<TimelineEvent> events, long startingTimestamp) {
        // one list per waypoint attribute
        ArrayList<Double> timestamps = new ArrayList<>();
        ArrayList<Integer> alMobileStates = new ArrayList<>();
        ArrayList<Integer> alMotionStates = new ArrayList<>();
        ArrayList<GeoPoint> coordinates = new ArrayList<>();
        ArrayList<Float> accuracies = new ArrayList<>();

        // only location events from the starting timestamp on are kept (timestamps in seconds)
        for (TimelineEvent each : events) {
            if (each.getStateType() == TimelineEvent.StateType.STATE_LOCATION) {
                if (each.getTime() >= startingTimestamp) {
                    JSONObject locData = each.getData();
                    int mobileState = locData.optInt("mobileState", 0);
                    int motionState = locData.optInt("motionState", 3);
                    Date timestamp = each.getDate();
                    double lat = locData.optDouble("lat", 0);
                    double lng = locData.optDouble("lng", 0);
                    float acc = (float) locData.optDouble("acc", 0);

                    // Milliseconds become fractional seconds; for example, 1500 ms becomes 1.5.
                    timestamps.add(timestamp.getTime() / 1000.0);
                    alMobileStates.add(mobileState);
                    alMotionStates.add(motionState);
                    coordinates.add(new GeoPoint(lat, lng));
                    accuracies.add(acc);
                }
            }
        }

        // the final waypoints json objects are generated
        attachWaypoints(json, timestamps, alMobileStates, alMotionStates, coordinates, accuracies);
    }

    /**
     * The trip-level fields share one try block, so a JSONException skips the rest of that block
     * while the helpers below still run. isProcessed starts at 0, departureTimestamp is read as
     * epoch milliseconds, and requestToken is the arrival event's time.
     */
    private static JSONObject createJsonObject(TripData tripData) {

        JSONObject json = new JSONObject();
        try {
            json.put("user", AnalyticsTracker.createUserPointer(tripData.getUserId()));
            json.put("isProcessed", 0);
            json.put("deviceId", tripData.getDeviceId());
            json.put("syncCounter", tripData.getSyncCounter());
            json.put("appVersion", tripData.getAppVersion());
            json.put("departureTimestamp", AnalyticsTracker.formatDate(new Date(tripData.getDepartureTime())));
            json.put("departureLoc", GeoPoint.toJSON(tripData.getDeparture().getLatitude(), tripData.getDeparture().getLongitude()));
            json.put("requestToken", tripData.getArrivalEvent().getTime());
            json.put("powerAwareEnabled", tripData.isPowerAwareEnabled());
            json.put("timeZoneDiffInHours", PreferenceStore.getTimeZoneDiffInHours());
        } catch (JSONException e) {
            AppLogger.e("Error creating json object", e);
        }
        // Waypoints are cut off at the departure event's time, so location events from before
        // departure are left out.
        convertWaypoints(json, tripData.getEvents(), tripData.getDeparture().getTime());
        // attachArrival writes timestamp, so when the arrival has coordinates the record's
        // timestamp is the arrival time.
        attachArrival(json, tripData.getArrivalEvent());
        attachBatteryInfo(json, tripData.getBatteryInfo());
        attachPowerEvents(json, tripData.getPowerEvents());
        attachCalendarEvents(json, tripData.getCalendarEvents());

        return json;
    }

    /**
     * The instance's user id comes from the trip, and its json field holds the whole built object
     * as a string.
     */
    public static TransitData create(TripData tripData) {
        // validate the trip data before building the json
        tripData.validate();
        TransitData transit = new TransitData(tripData.getUserId());
        transit.json = createJsonObject(tripData).toString();
        return transit;
    }

    @Override
    public Task<Void> save(Context context) {
        // If json was never set, as with a bare no-arg instance, a failed task is returned instead
        // of an upload.
        if (json != null) {
            return AnalyticsTracker.getInstance().saveObject(context, "TransitData", null,
                    json, AnalyticsTracker.DEFAULT_SAVE_OPTIONS).makeVoid();
        }
        return Task.forError(new RuntimeException("Could not create json data"));
    }
}
