/*
 * Tracks whether the user is idle, initializing, still, awake, verifying a geofence exit or
 * driving, and keeps that position between runs. Callers feed it locations, device geofence
 * events, timeouts, alarms and activity codes. Each input goes to the current DriveState object,
 * which may call the DriveStateHandler and move the machine by creating, entering and installing a
 * new state. The states share the machine's lastLocation, softwareGeofenceLocation,
 * recentLocations and handler fields. A machine has to be built by initialize or readState and
 * given a handler through setHandler before any event arrives.
 */
package com.cyronia.mileiq.service.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.cyronia.mileiq.service.ActivityMonitor;
import com.cyronia.mileiq.service.ServiceConfig;
import com.cyronia.mileiq.service.deviceevent.DeviceEvent;
import com.cyronia.mileiq.service.deviceevent.DeviceEventLocation;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.Stopwatch;
import com.cyronia.mileiq.service.managers.ConfigManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * State machine for drive detection. The states call out to a handler for location
 * requests, geofences and drive records.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DriveStateMachine {

    /**
     * One shared Jackson mapper writes the machine in toJson and reads it back in readState and
     * parseState.
     */
    private static ObjectMapper MAPPER = new ObjectMapper();
    /**
     * The declaration order is part of the stored format, because the serializer writes each
     * constant's ordinal and fromCode maps the numbers back: INITIALIZING 0, STILL 1, AWAKE 2,
     * IN_TRANSIT 3, IDLE 4, GEOFENCE_EXIT_VERIFY 5. Inserting or reordering constants would make
     * saved files load as a different state.
     */
    public enum DriveStateType {
        INITIALIZING,
        STILL,
        AWAKE,
        IN_TRANSIT,
        IDLE,
        GEOFENCE_EXIT_VERIFY;

        /**
         * Inverse of ordinal for the stored state code. Any number outside 1 to 5 yields
         * INITIALIZING, including the 0 that parseState uses for a missing field. For example, a
         * saved code of 3 comes back as IN_TRANSIT.
         */
        public static DriveStateType fromCode(int code) {
            DriveStateType result;
            switch (code) {
                case 1:
                    result = STILL;
                    break;
                case 2:
                    result = AWAKE;
                    break;
                case 3:
                    result = IN_TRANSIT;
                    break;
                case 4:
                    result = IDLE;
                    break;
                case 5:
                    result = DriveStateType.GEOFENCE_EXIT_VERIFY;
                    break;
                default:
                    result = INITIALIZING;
            }
            return result;
        }
    }

    /**
     * Every side effect of the machine goes through this interface, including location requests,
     * geofences and drive records. The states call it directly, so it has to be set before any
     * state is entered or receives an event.
     */
    interface DriveStateHandler {
        double distanceTo(DeviceEventLocation l);
        void recordDriveEnd(long time, @Nullable DeviceEventLocation loc);
        void stopGeofenceMonitoring();
        void setArrivalLocation(@Nullable DeviceEventLocation loc);
        DeviceEventLocation getLastArrivalLocation();
        void startGeofenceMonitoring();
        void setGeofenceCenter(@Nullable DeviceEventLocation loc);
        void setLocationRequest(boolean enable, int priority);
        void setLocationUpdates(boolean enable);
        void flushLocations();
        void addDriveLocation(long time, @Nullable DeviceEventLocation loc);
        void createGeofence(DeviceEventLocation lastLocation);
        DriveStateType getActivity();
        void setCurrentLocation(DeviceEventLocation loc);
        void startDriveTracking();
        void finishDrive();
        void notifyStateChanged(DriveStateMachine driveStateMachine);
    }

    /**
     * Leaves state null, so isInitialized stays false until initialize or parseState assigns a
     * state.
     */
    DriveStateMachine() {
    }

    /**
     * Always throws, so a machine can't be duplicated through clone. Its state objects are inner
     * instances bound to this machine.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Starts a machine in IDLE with a new location history. The IdleState is created without
     * calling onEnter, so nothing is sent to the handler here.
     */
    void initialize() {
        recentLocations = RecentLocations.create();
        state = createState(DriveStateType.IDLE);
    }

    boolean isInitialized() {
        return state != null;
    }

    /**
     * A fixed file in the app's private files directory, shared by saveState and readState.
     */
    static File getStateFile(Context context) {
        return new File(context.getFilesDir(), "DriveState.dsm");
    }

    /**
     * startDrive sets this to the arrival location stamped with the drive's start time, and
     * endDrive clears it. parseState does not restore it.
     */
    @Nullable private DeviceEventLocation driveStartLocation;
    /**
     * Null until setHandler is called; transitionTo and every state's onEnter dereference it.
     */
    @Nullable private DriveStateHandler handler;
    @Nullable
    @JsonProperty("state")
    private DriveState state;
    @Nullable
    @JsonProperty("recentLocations")
    private RecentLocations recentLocations;

    /**
     * Starts false and is set once the initializing state accepts its first location, so its check
     * for an unfinished drive runs only once per machine instance. parseState leaves it false.
     */
    private boolean resumeNeeded;

    // NOTE: these are deserialized, but not validated
    @Nullable
    @JsonProperty("lastLocation")
    private DeviceEventLocation lastLocation;
    /**
     * The reference point for drive starts in AWAKE and STILL, and for describeGeofence. It
     * changes only through setSoftwareGeofenceLocation or when restored from JSON.
     */
    @Nullable
    @JsonProperty("softwareGeofenceLocation")
    private DeviceEventLocation softwareGeofenceLocation;

    /**
     * Returns null when Jackson can't serialize the machine; passing that null to saveState
     * deletes the stored file instead of writing one.
     */
    String toJson() {
        String result;
        try {
            result = MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException ex) {
            AppLogger.error("DriveStateMachine.toJson", ex);
            result = null;
        }
        return result;
    }

    /**
     * A null or empty string deletes the state file; otherwise the whole file is overwritten with
     * the JSON. The writer is closed in finally, so a failed write still releases the file, and
     * the IOException is passed to the caller.
     */
    static void saveState(Context context, String tag, String jsonString) throws IOException {
        File file = getStateFile(context);
        Stopwatch sw = new Stopwatch();
        if (TextUtils.isEmpty(jsonString)) {
            file.delete();
        } else {
            FileWriter fw = null;
            try {
                fw = new FileWriter(file);
                fw.write(jsonString);
                AppLogger.info("DriveStateMachine.saveState " + tag + " " + sw.toString());
            } finally {
                if (fw != null) {
                    fw.close();
                }
            }
        }
    }

    /**
     * Returns the stored machine, or null when the file is absent or can't be parsed. An exception
     * while building the machine is logged, and like a JSON or IO error it leads to the file being
     * deleted, so the same unreadable file is not tried again. The returned machine has no
     * handler, so setHandler must follow before any event.
     */
    static DriveStateMachine readState(Context context) {
        File file = getStateFile(context);
        Stopwatch sw = new Stopwatch();
        try {
            if (file.exists()) {
                JsonNode json = MAPPER.readTree(file);
                if (json != null) {
                    try {
                        DriveStateMachine result = parseState(MAPPER, json);
                        AppLogger.info("DriveStateMachine.readState " + sw.toString());
                        return result;
                    } catch (Exception ex) {
                        AppLogger.info("DriveStateMachine.readState load", ex);
                    }
                }
            }
        } catch (JsonProcessingException ex) {
            AppLogger.error("DriveStateMachine.readState json", ex);
        } catch (IOException ex) {
            AppLogger.error("DriveStateMachine.readState io", ex);
        }
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception ex2) {
                AppLogger.error("DriveStateMachine.readState delete", ex2);
            }
        }
        return null;
    }

    /**
     * Rebuilds only what the JSON holds: the state is recreated from its numeric code and last
     * update time, and the three location fields are converted from their nodes. The new state's
     * onEnter is not called, so no location or geofence requests are made here. For example,
     * {"state":{"state":2,"lastUpdateTime":1000}} yields an AwakeState with lastUpdateTime 1000. A
     * missing or non-numeric code reads as 0, which is INITIALIZING.
     */
    private static DriveStateMachine parseState(ObjectMapper mapper, JsonNode json) {
        JsonNode state = json.get("state");
        JsonNode stateObj = state == null ? null : state.get("state");
        JsonNode lastUpdateTimeObj = state == null ? null : state.get("lastUpdateTime");
        int s = stateObj == null ? 0 : stateObj.intValue();
        long time = lastUpdateTimeObj == null ? 0L : lastUpdateTimeObj.longValue();
        DriveStateMachine result = new DriveStateMachine();
        result.state = result.createState(DriveStateType.fromCode(s));
        result.state.lastUpdateTime = time;
        result.lastLocation = mapper.convertValue(json.get("lastLocation"), DeviceEventLocation.class);
        result.recentLocations = mapper.convertValue(json.get("recentLocations"), RecentLocations.class);
        result.softwareGeofenceLocation = mapper.convertValue(json.get("softwareGeofenceLocation"), DeviceEventLocation.class);
        // Any exception raised while converting the nodes or cleaning up the list propagates to
        // readState, which logs it and deletes the file.
        result.recentLocations.cleanup();
        return result;
    }

    /**
     * An instance method because each state is an inner class that reads and writes this machine's
     * fields. Every enum constant has a case, so a non-null argument always produces a state.
     */
    private DriveState createState(DriveStateType state) {
        DriveState result = null;
        switch (state) {
            case INITIALIZING:
                result = new InitializingState();
                break;
            case STILL:
                result = new StillState();
                break;
            case AWAKE:
                result = new AwakeState();
                break;
            case IN_TRANSIT:
                result = new InTransitState();
                break;
            case IDLE:
                result = new IdleState();
                break;
            case GEOFENCE_EXIT_VERIFY:
                result = new GeofenceExitVerifyState();
                break;
        }
        return result;
    }

    /**
     * Stop drive detection: ends any drive in progress and moves to IDLE.
     */
    public void stopDetectingDrives() {
        // In any state other than IDLE, endDrive records a drive only when IN_TRANSIT, and in that
        // case moves to AWAKE first. The next line reads the state field again, so the IDLE
        // transition then starts from that AWAKE state; IDLE needs no arrival location. Calling
        // this while already IDLE only logs.
        DriveStateType driveState = state.getDriveState();
        if (driveState != DriveStateType.IDLE) {
            long time = new Date().getTime();
            state.endDrive(time);
            state.transitionTo(time, DriveStateType.IDLE);
        } else {
            AppLogger.error("stopDetectingDrives in state " + state.getDriveState());
        }
    }

    /**
     * Start drive detection again from IDLE.
     */
    public void startDetectingDrives() {
        // Only IDLE can restart detection, and it goes to INITIALIZING, which needs no arrival
        // location; in any other state the call only logs.
        DriveStateType driveState = state.getDriveState();
        if (driveState == DriveStateType.IDLE) {
            long time = new Date().getTime();
            state.transitionTo(time, DriveStateType.INITIALIZING);
        } else {
            AppLogger.error("startDetectingDrives in state " + state.getDriveState());
        }
    }

    /**
     * Abstraction of the state machine position
     */
    @JsonSerialize(using = StateObjectSerializer.class)
    abstract class DriveState {

        /**
         * Milliseconds, taken from Date.getTime or event times. onEnter sets it in most states,
         * and processLocation compares new times against it. It is stored together with the state
         * code.
         */
        private long lastUpdateTime;

        abstract void onEnter(long time);

        abstract void onRefresh(long time);

        void onLocation(long time, @Nullable DeviceEventLocation location) {
        }

        abstract DriveStateType getDriveState();

        void onGeofenceDwell(long time, @Nullable DeviceEventLocation location) {
        }

        void onGeofenceExit(DeviceEvent event) {
        }

        void onAlarm(long time, long period) {
        }

        boolean isInTransit() {
            return false;
        }

        boolean transitionTo(long time, DriveStateType next) {
            // Compares against the machine's current state field rather than this object. A state
            // object can still run code after it has been replaced, as AwakeState.onLocation does
            // after startDrive.
            boolean result = state.getDriveState() != next;
            if (result) {
                // Any target other than IDLE and INITIALIZING requires the handler to know an
                // arrival location; without one the request becomes INITIALIZING. The return value
                // only reports whether next differed from the current state: AWAKE requested from
                // STILL with no arrival location returns true after entering INITIALIZING.
                if (next != DriveStateType.IDLE &&
                        next != DriveStateType.INITIALIZING &&
                        handler.getLastArrivalLocation() == null) {
                    // no arrival location yet: start over
                    transitionTo(time, DriveStateType.INITIALIZING);
                } else {
                    AppLogger.debug("DriveStateMachine state=" + state.getDriveState() + " to " + next);
                    // onEnter runs before setState, so during onEnter the state field still holds
                    // the previous state. Listeners are notified only after the new state is
                    // installed.
                    DriveState nextState = createState(next);
                    nextState.onEnter(time);
                    setState(nextState);
                    handler.notifyStateChanged(DriveStateMachine.this);
                }
            }
            return result;
        }

        /**
         * The drive's first point is the handler's last arrival location. It is added, and stamped
         * with the start time, only when the machine is not already IN_TRANSIT, so a repeated
         * start does not add a second origin.
         */
        void startDrive(long time) {
            DeviceEventLocation lastArrivalLocation = handler.getLastArrivalLocation();
            if (state.getDriveState() != DriveStateType.IN_TRANSIT) {
                handler.addDriveLocation(time, lastArrivalLocation);
                driveStartLocation = lastArrivalLocation.withTime(time);
            }
            transitionTo(time, DriveStateType.IN_TRANSIT);
        }

        void enterGeofenceExit(long time) {
            // ignore repeated exits while already verifying
            if (state.getDriveState() != DriveStateType.GEOFENCE_EXIT_VERIFY) {
                transitionTo(time, DriveStateType.GEOFENCE_EXIT_VERIFY);
            }
        }

        /**
         * startDriveTracking is requested in every state, before the check. Only IN_TRANSIT
         * records an end, at the machine's lastLocation, and falls back to AWAKE. The start
         * location is cleared in all cases.
         */
        void endDrive(long time) {
            handler.startDriveTracking();
            if (state.getDriveState() == DriveStateType.IN_TRANSIT) {
                handler.recordDriveEnd(time, lastLocation);
                transitionTo(time, DriveStateType.AWAKE);
            } else {
                AppLogger.info("DriveStateMachine.endDrive called in state " + state.getDriveState());
            }
            driveStartLocation = null;
        }

        long getLastUpdateTime() {
            return lastUpdateTime;
        }

        void setLastUpdateTime(long value) {
            lastUpdateTime = value;
        }

        /**
         * Checks a new location against the recent locations and treats it as a
         * geofence dwell when the user has stayed in one place.
         *
         * @param time timestamp
         * @param location gps values
         * @return true if a dwell was handled
         */
        boolean processLocation(long time, DeviceEventLocation location) {
            // Milliseconds since this state was entered or last stamped.
            long timeSinceLastUpdate = time - lastUpdateTime;
            // Two windows are checked on every call. The tight one uses the configured geofence
            // radius and duration; the wide one uses ten times the radius and five times the
            // duration, and the final flag is true only for the wide one. Both calls run before
            // either result is used, so each location is passed to recentLocations twice.
            boolean tightRadiusCheck = recentLocations.checkLocation(
                    time,
                    location,
                    ServiceConfig.GEOFENCE_RADIUS_METERS,
                    ServiceConfig.GEOFENCE_DURATION_SECONDS,
                    false);
            boolean wideRadiusCheck = recentLocations.checkLocation(
                    time,
                    location,
                    ServiceConfig.GEOFENCE_RADIUS_METERS * 10.0f,
                    ServiceConfig.GEOFENCE_DURATION_SECONDS * 5,
                    true);

            // the user holds the same point for more than the geofence time interval
            boolean result;
            // The tight window counts only when the state has also lasted longer than the geofence
            // duration in milliseconds and timeout drives are enabled. With a duration of 120
            // seconds, that means more than 120000 ms since lastUpdateTime. The wide window counts
            // on its own. Either way onGeofenceDwell is called, and its effect depends on the
            // current state class.
            if (tightRadiusCheck && timeSinceLastUpdate > (ServiceConfig.GEOFENCE_DURATION_SECONDS * 1000) && ServiceConfig.TIMEOUT_DRIVE_ENABLED) {
                onGeofenceDwell(time, location);
                result = true;
            } else if (wideRadiusCheck) {
                onGeofenceDwell(time, location);
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        /**
         * Get the priority for location requests.
         * @return 100 (high accuracy) or 102 (balanced power)
         */
        int getLocationPriority() {
            // All three conditions are needed for 100: detection enabled in ConfigManager, an
            // in-vehicle or walking activity, and a speed above MIN_SPEED. For example, walking at
            // a speed at or below MIN_SPEED gets 102.
            int priority;
            float speed = ActivityMonitor.getSpeed();
            boolean okStatus = ActivityMonitor.isInVehicle() || ActivityMonitor.isWalking();
            if (ConfigManager.getInstance().isEnabled() && okStatus && speed > ServiceConfig.MIN_SPEED) {
                priority = 100;
            } else {
                priority = 102;
            }
            return priority;
        }
    }

    DeviceEventLocation getSoftwareGeofenceLocation() {
        return softwareGeofenceLocation;
    }

    void setSoftwareGeofenceLocation(@Nullable DeviceEventLocation softwareGeofenceLocation) {
        this.softwareGeofenceLocation = softwareGeofenceLocation;
    }

    /**
     * Returns "x" when either the software geofence or the last location is missing. Formatting
     * with Locale.US keeps a dot as the decimal separator; a distance of 12.3456 prints as 12.35.
     */
    public String describeGeofence() {
        DeviceEventLocation geofenceLocation = getSoftwareGeofenceLocation();
        String geofenceDesc;
        if (geofenceLocation == null || getLastLocation() == null) {
            geofenceDesc = "x";
        } else {
            double distance = getLastLocation().distanceTo(geofenceLocation);
            geofenceDesc = "geofence=" + geofenceLocation.toString() +
                    " distance=" + String.format(Locale.US, "%.2f", distance) +
                    " mph=" + String.format(Locale.US, "%.2f", recentLocations.getSpeed());
        }
        return geofenceDesc;
    }

    DeviceEventLocation getLastLocation() {
        return lastLocation;
    }

    void setHandler(@Nullable DriveStateHandler handler) {
        this.handler = handler;
    }

    /**
     * Requires an initialized machine, since state is null before initialize or readState.
     */
    DriveStateType getState() {
        return state.getDriveState();
    }

    long getLastUpdateTime() {
        return state.getLastUpdateTime();
    }

    /**
     * Set the current state
     * @param state state of the drive detection system
     */
    private void setState(DriveState state) {
        // transitionTo is the only path that installs a state after creation; initialize and
        // parseState assign the field directly.
        this.state = state;
    }

    /**
     * Accepts a location only if it is non-null, has accuracy within MAX_ACCURACY_METERS and is
     * not exactly latitude 0 and longitude 0. An inaccurate fix makes the handler flush locations,
     * and a zero fix is only logged. Only an accepted fix updates lastLocation and the handler's
     * current location, and only that case returns true.
     */
    private boolean initLocation(@Nullable DeviceEventLocation location) {
        boolean result =  false;
        if (location != null) {
            if (location.getAccuracy() > ServiceConfig.MAX_ACCURACY_METERS) {
                handler.flushLocations();
            } else if (location.getLatitude() == 0.0 && location.getLongitude() == 0) {
                AppLogger.info("DriveStateMachine.initLocation: " + location.toString());
            } else {
                this.lastLocation = location;
                handler.setCurrentLocation(location);
                result = true;
            }
        }
        return result;
    }

    /**
     * Only InTransitState answers true.
     */
    boolean isInTransit() {
        return state.isInTransit();
    }

    /**
     * Passes geofence exit and dwell events from the device to the current state.
     */
    void handleDeviceEvent(DeviceEvent event) {
        // type 2: geofence exit, type 4: geofence dwell
        if (event.getType() == 2 && ServiceConfig.ARRIVAL_EVENTS_ENABLED) {
            state.onGeofenceExit(event);
        } else if (event.getType() == 4 && ServiceConfig.DEPARTURE_EVENTS_ENABLED) {
            // A dwell event without its own location uses the machine's last location, which may
            // still be null; the dwell handlers that use the location check for null.
            DeviceEventLocation location = event.getLocation();
            if (location == null) {
                location = getLastLocation();
            }
            state.onGeofenceDwell(event.getTime(), location);
        }
    }

    /**
     * Rejects only the exact 0,0 point here and does not check accuracy, so each state filters
     * accuracy itself. The time passed on is the fix's own time, not the wall clock.
     */
    void onLocationChanged(@Nullable DeviceEventLocation location) {
        if (location != null) {
            if (location.getLatitude() == 0.0 && location.getLongitude() == 0) {
                AppLogger.info("DriveStateMachine.locationChanged: " + location.toString());
                return;
            }
            this.lastLocation = location;
        }
        // With a null argument, the state gets the previous lastLocation again; if nothing was
        // ever stored the call is skipped.
        if (lastLocation == null) {
            return;
        }
        state.onLocation(lastLocation.getTime(), lastLocation);
    }

    /**
     * Timeout handling per state: INITIALIZING re-requests a high-accuracy fix; STILL and AWAKE
     * restart through INITIALIZING; IN_TRANSIT refreshes its requests if an arrival location
     * exists and otherwise restarts; GEOFENCE_EXIT_VERIFY refreshes, which itself moves to
     * INITIALIZING; IDLE ignores the timeout.
     */
    void onTimeout(long time) {
        switch (state.getDriveState()) {
            case INITIALIZING:
                state.onRefresh(time);
                break;
            case STILL:
                state.transitionTo(time, DriveStateType.INITIALIZING);
                break;
            case AWAKE:
                state.transitionTo(time, DriveStateType.INITIALIZING);
                break;
            case IN_TRANSIT:
                if (handler.getLastArrivalLocation() == null) {
                    state.transitionTo(time, DriveStateType.INITIALIZING);
                } else {
                    state.onRefresh(time);
                }
                break;
            case GEOFENCE_EXIT_VERIFY:
                state.onRefresh(time);
                break;
            case IDLE:
                break;
        }
    }

    /**
     * Uses the same number mapping as DriveStateType.fromCode, so activity 3 requests IN_TRANSIT
     * and an unknown code requests INITIALIZING. The move goes straight through transitionTo and
     * skips startDrive. For example, activity 3 from AWAKE enters IN_TRANSIT without adding a
     * drive origin, or enters INITIALIZING when no arrival location is known.
     */
    void onActivityChanged(int activity) {
        DriveStateType activityState;
        switch (activity) {
            case 1:
                activityState = DriveStateType.STILL;
                break;
            case 2:
                activityState = DriveStateType.AWAKE;
                break;
            case 3:
                activityState = DriveStateType.IN_TRANSIT;
                break;
            case 4:
                activityState = DriveStateType.IDLE;
                break;
            case 5:
                activityState = DriveStateType.GEOFENCE_EXIT_VERIFY;
                break;
            default:
                activityState = DriveStateType.INITIALIZING;
        }
        state.transitionTo(new Date().getTime(), activityState);
    }

    /**
     * Only IN_TRANSIT, which ends the drive, and AWAKE, which moves to STILL, override onAlarm;
     * the other states inherit the empty default.
     */
    void onAlarm(long time, long period) {
        state.onAlarm(time, period);
    }

    /**
     * Verifies a geofence exit against the last arrival location before a drive is started.
     */
    class GeofenceExitVerifyState extends DriveState {

        /**
         * A copy of the handler's arrival location stamped with the time this state was entered.
         * It is the reference point for distance and supplies the drive's start time.
         */
        @Nullable
        private DeviceEventLocation arrivalLocation;

        @Override
        void onEnter(long time) {
            setLastUpdateTime(time);
            handler.setLocationRequest(true, getLocationPriority());
            if (ServiceConfig.LOCATION_UPDATES_ENABLED) {
                handler.setLocationUpdates(true);
            }
            DeviceEventLocation loc = handler.getLastArrivalLocation();
            if (loc == null) {
                transitionTo(time, DriveStateType.INITIALIZING);
            } else {
                arrivalLocation = loc.withTime(time);
            }
        }

        /**
         * A timeout during verification abandons it and restarts through INITIALIZING.
         */
        @Override
        void onRefresh(long time) {
            transitionTo(time, DriveStateType.INITIALIZING);
        }

        /**
         * A dwell ends verification without a drive and moves to STILL.
         */
        @Override
        void onGeofenceDwell(long time, @Nullable DeviceEventLocation location) {
            transitionTo(time, DriveStateType.STILL);
        }

        /**
         * A second exit while verifying starts the drive at once, at the event's time. The exit
         * location is offered to recentLocations with the tight settings only after that
         * transition.
         */
        @Override
        void onGeofenceExit(DeviceEvent event) {
            AppLogger.error("DriveStateMachine.receiveGeofencingExit verify " + event.toString());
            startDrive(event.getTime());
            recentLocations.checkLocation(event.getTime(),
                    event.getLocation(),
                    ServiceConfig.GEOFENCE_RADIUS_METERS,
                    ServiceConfig.GEOFENCE_DURATION_SECONDS,
                    false);
        }

        @Override
        void onLocation(long time, @Nullable DeviceEventLocation location) {
            if (location == null) {
                AppLogger.verbose("DriveStateMachine.receiveLocation: null location");
            } else {
                // The drive starts once a fix lies farther than DISTANCE_THRESHOLD_METERS from the
                // stored arrival point and is more accurate than the geofence radius. The start
                // time passed is the arrival copy's time, the moment verification began, so the
                // drive is dated back to the exit that began verification rather than to this fix.
                double distance = location.distanceTo(arrivalLocation);
                if ((distance > ServiceConfig.DISTANCE_THRESHOLD_METERS) && (location.getAccuracy() < ServiceConfig.GEOFENCE_RADIUS_METERS)) {
                    startDrive(arrivalLocation.getTime());
                } else {
                    // not far enough away yet: check for a dwell
                    processLocation(time, location);
                }
            }
        }

        @Override
        boolean isInTransit() {
            return false;
        }

        @Override
        DriveStateType getDriveState() {
            return DriveStateType.GEOFENCE_EXIT_VERIFY;
        }
    }

    /**
     * The state while a drive is in progress. A geofence dwell or a location alarm ends
     * the drive and moves to AWAKE.
     */
    class InTransitState extends DriveState {

        /**
         * Entering a drive turns on location requests, and also updates when transit updates are
         * configured, and starts geofence monitoring. finishDrive is called here and again after
         * every refresh and location.
         */
        @Override
        void onEnter(long time) {
            setLastUpdateTime(time);
            handler.setLocationRequest(true, getLocationPriority());
            if (ServiceConfig.TRANSIT_LOCATION_UPDATES_ENABLED) {
                handler.setLocationUpdates(true);
            }
            handler.startGeofenceMonitoring();
            handler.finishDrive();
        }

        /**
         * Unlike onEnter, a refresh does not reset lastUpdateTime, so the dwell timer in
         * processLocation keeps counting from when the drive began.
         */
        @Override
        void onRefresh(long time) {
            handler.setLocationRequest(true, getLocationPriority());
            if (ServiceConfig.TRANSIT_LOCATION_UPDATES_ENABLED) {
                handler.setLocationUpdates(true);
            }
            handler.finishDrive();
        }

        /**
         * If no location was ever stored, the dwell's own location is kept so that endDrive has an
         * end point to record.
         */
        @Override
        void onGeofenceDwell(long time, @Nullable DeviceEventLocation location) {
            AppLogger.debug("DriveStateMachine.StateObject_Driving receiveGeofencingDwell");
            if (location != null && lastLocation == null) {
                lastLocation = location;
            }
            endDrive(time);
        }

        /**
         * A dwell found by processLocation has already ended the drive. Otherwise a new geofence
         * is created at this fix when four things hold: the handler reports a distance above
         * MIN_DRIVE_DISTANCE_METERS or a non-positive one, departure events are enabled, and the
         * fix is more accurate than the geofence radius. finishDrive runs in both cases.
         */
        @Override
        void onLocation(long time, @Nullable DeviceEventLocation location) {
            if (!processLocation(time, location)) {
                double milesMoved = handler.distanceTo(location);
                if ((milesMoved > (ServiceConfig.MIN_DRIVE_DISTANCE_METERS) || milesMoved <= 0.0) && ServiceConfig.DEPARTURE_EVENTS_ENABLED) {
                    if (location.getAccuracy() < ServiceConfig.GEOFENCE_RADIUS_METERS) {
                        handler.createGeofence(location);
                    }
                }
            }
            handler.finishDrive();
        }

        /**
         * A location alarm while driving ends the drive at the last location and moves to AWAKE.
         */
        @Override
        void onAlarm(long time, long period) {
            AppLogger.error("Location Alarm In Transit " + String.valueOf(period));
            endDrive(time);
        }

        @Override
        boolean isInTransit() {
            return true;
        }

        @Override
        DriveStateType getDriveState() {
            return DriveStateType.IN_TRANSIT;
        }
    }

    /**
     * The user is awake but not driving. A location far enough from the software geofence
     * starts a drive; a geofence dwell or a location alarm moves to STILL.
     */
    class AwakeState extends DriveState {

        /**
         * True on entry and after each refresh. It is cleared by the first accurate fix or by
         * starting a drive, so the geofences are re-armed at most once per refresh.
         */
        private boolean pendingCheck = true;

        /**
         * The geofence center becomes the last arrival location. The arrival setting decides
         * between setting an arrival location and starting monitoring, and the departure setting
         * between creating a geofence at lastLocation and stopping monitoring.
         */
        @Override
        void onEnter(long time) {
            setLastUpdateTime(time);
            handler.setLocationRequest(true, getLocationPriority());
            if (ServiceConfig.LOCATION_UPDATES_ENABLED) {
                handler.setLocationUpdates(true);
            }
            DeviceEventLocation lastArrivalLocation = handler.getLastArrivalLocation();
            handler.setGeofenceCenter(lastArrivalLocation);
            if (ServiceConfig.ARRIVAL_EVENTS_ENABLED) {
                handler.setArrivalLocation(getLastLocation());
            } else {
                handler.startGeofenceMonitoring();
            }
            if (ServiceConfig.DEPARTURE_EVENTS_ENABLED) {
                handler.createGeofence(getLastLocation());
            } else {
                handler.stopGeofenceMonitoring();
            }
            handler.finishDrive();
        }

        /**
         * Resets pendingCheck but not lastUpdateTime, so the geofences are re-armed on the next
         * accurate fix while the dwell timer keeps its start.
         */
        @Override
        void onRefresh(long time) {
            pendingCheck = true;
            handler.setLocationRequest(true, getLocationPriority());
            if (ServiceConfig.LOCATION_UPDATES_ENABLED) {
                handler.setLocationUpdates(true);
            }
            handler.finishDrive();
        }

        @Override
        void onGeofenceDwell(long time, @Nullable DeviceEventLocation location) {
            transitionTo(time, DriveStateType.STILL);
        }

        /**
         * A device exit moves to GEOFENCE_EXIT_VERIFY unless already there, then offers the exit
         * location to recentLocations.
         */
        @Override
        void onGeofenceExit(DeviceEvent event) {
            AppLogger.error("DriveStateMachine.receiveGeofencingExit awake " + event.toString());
            enterGeofenceExit(event.getTime());
            recentLocations.checkLocation(event.getTime(),
                    event.getLocation(),
                    ServiceConfig.GEOFENCE_RADIUS_METERS,
                    ServiceConfig.GEOFENCE_DURATION_SECONDS,
                    false);
        }

        @Override
        void onLocation(long time, @Nullable DeviceEventLocation location) {
            if (location == null) {
                AppLogger.verbose("DriveStateMachine.receiveLocation: null location");
            } else {
                DeviceEventLocation softwareGeofenceLocation = getSoftwareGeofenceLocation();
                if (softwareGeofenceLocation == null) {
                    AppLogger.warn("DriveStateMachine.receiveLocation: no software geofence!");
                } else {
                    // A drive starts only when three things hold: the fix is farther from the
                    // software geofence than DISTANCE_THRESHOLD_METERS, it is more accurate than
                    // the geofence radius, and GEOFENCE_START_ENABLED is set. A distant fix whose
                    // accuracy is worse than the radius goes to processLocation instead.
                    double distance = location.distanceTo(softwareGeofenceLocation);
                    if ((distance > ServiceConfig.DISTANCE_THRESHOLD_METERS) && (location.getAccuracy() < ServiceConfig.GEOFENCE_RADIUS_METERS) && ServiceConfig.GEOFENCE_START_ENABLED) {
                        startDrive(time);
                        // Clearing pendingCheck stops this already-replaced state object from
                        // re-arming geofences after the drive has started.
                        pendingCheck = false;
                    } else {
                        processLocation(time, location);
                    }
                    if (pendingCheck) {
                        // the first accurate location after a refresh re-arms the geofences
                        if (location.getAccuracy() < ServiceConfig.GEOFENCE_RADIUS_METERS) {
                            pendingCheck = false;
                            if (ServiceConfig.ARRIVAL_EVENTS_ENABLED) {
                                handler.setArrivalLocation(location);
                            } else {
                                handler.startGeofenceMonitoring();
                            }
                            if (ServiceConfig.DEPARTURE_EVENTS_ENABLED) {
                                handler.createGeofence(location);
                            } else {
                                handler.stopGeofenceMonitoring();
                            }
                        }
                    }
                }
            }
        }

        @Override
        boolean isInTransit() {
            return false;
        }

        /**
         * A location alarm while awake moves to STILL.
         */
        @Override
        void onAlarm(long time, long period) {
            AppLogger.error("Location Alarm while awake " + String.valueOf(period));
            transitionTo(time, DriveStateType.STILL);
        }

        @Override
        DriveStateType getDriveState() {
            return DriveStateType.AWAKE;
        }
    }


    /**
     * Waits for a first usable location, then moves to AWAKE.
     */
    class InitializingState extends DriveState {

        /**
         * Requests a high-accuracy fix and, when location updates are configured, switches updates
         * off.
         */
        @Override
        void onEnter(long time) {
            setLastUpdateTime(time);
            // 100: high accuracy priority
            handler.setLocationRequest(true, 100);
            if (ServiceConfig.LOCATION_UPDATES_ENABLED) {
                handler.setLocationUpdates(false);
            }
        }

        /**
         * Repeated on each timeout, which also restamps lastUpdateTime.
         */
        @Override
        void onRefresh(long time) {
            setLastUpdateTime(time);
            handler.setLocationRequest(true, 100);
            if (ServiceConfig.LOCATION_UPDATES_ENABLED) {
                handler.setLocationUpdates(false);
            }
        }

        @Override
        void onLocation(long time, @Nullable DeviceEventLocation location) {
            // Only a fix accepted by initLocation ends initialization. On the first accepted fix
            // for this machine, a handler activity of IN_TRANSIT gets a drive end recorded at that
            // fix. AWAKE is then requested; if the handler still has no arrival location,
            // transitionTo redirects to INITIALIZING, which equals the current state, so the
            // machine stays here.
            if (initLocation(location)) {
                if (!resumeNeeded) {
                    switch (handler.getActivity()) {
                        case IN_TRANSIT:
                            // a drive was still open: record its end at this location
                            handler.recordDriveEnd(time, location);
                            break;
                        default:
                            break;
                    }
                    resumeNeeded = true;
                }
                if (ServiceConfig.ARRIVAL_EVENTS_ENABLED) {
                    handler.setArrivalLocation(location);
                }
                handler.setGeofenceCenter(handler.getLastArrivalLocation());
                transitionTo(time, DriveStateType.AWAKE);
            }
        }

        @Override
        DriveStateType getDriveState() {
            return DriveStateType.INITIALIZING;
        }
    }


    /**
     * The STILL state. The user is considered to stay in one place; small moves within
     * the geofence radius do not start a drive.
     */
    class StillState extends DriveState {

        /**
         * Cleared by the first accepted fix whether or not that fix starts a drive. It is never
         * reset, because a refresh leaves STILL for AWAKE.
         */
        private boolean pendingCheck = true;

        /**
         * STILL switches off the active location request but keeps updates when configured, stops
         * geofence monitoring and calls startDriveTracking. Without an arrival location it
         * requests INITIALIZING instead.
         */
        @Override
        void onEnter(long time) {
            setLastUpdateTime(time);
            handler.setLocationRequest(false, 0);
            if (ServiceConfig.LOCATION_UPDATES_ENABLED) {
                handler.setLocationUpdates(true);
            }
            DeviceEventLocation loc = handler.getLastArrivalLocation();
            if (loc == null) {
                AppLogger.warn("DriveStateMachine still: null last arrival loc");
                transitionTo(time, DriveStateType.INITIALIZING);
            } else {
                handler.setGeofenceCenter(loc);
                if (ServiceConfig.ARRIVAL_EVENTS_ENABLED) {
                    handler.setArrivalLocation(getLastLocation());
                }
                handler.stopGeofenceMonitoring();
                handler.startDriveTracking();
            }
        }

        /**
         * A timeout in STILL moves to AWAKE, or restarts through INITIALIZING when no arrival
         * location is known.
         */
        @Override
        void onRefresh(long time) {
            if (handler.getLastArrivalLocation() == null) {
                AppLogger.warn("DriveStateMachine still: null last arrival loc");
                transitionTo(time, DriveStateType.INITIALIZING);
            } else {
                transitionTo(time, DriveStateType.AWAKE);
            }
        }

        @Override
        void onGeofenceExit(DeviceEvent event) {
            AppLogger.error("DriveStateMachine.receiveGeofencingExit still " + event.toString());
            DeviceEventLocation loc = handler.getLastArrivalLocation();
            if (loc == null) {
                AppLogger.warn("DriveStateMachine still: null last arrival loc");
                transitionTo(event.getTime(), DriveStateType.INITIALIZING);
            } else {
                DeviceEventLocation exitLoc = event.getLocation();
                // There are two ways to confirm the exit. One is an arrival fix more accurate than
                // the geofence radius with the exit farther away than DISTANCE_THRESHOLD_METERS.
                // The other is an arrival fix more accurate than SECONDARY_RADIUS_METERS with the
                // exit farther away than that same radius. For instance, an arrival accurate only
                // to within the secondary radius still confirms once the distance passes the
                // secondary radius. Failing both, only the arrival location is refreshed from
                // lastLocation.
                double distance = loc.distanceTo(exitLoc);
                boolean standardCheck = (loc.getAccuracy() < ServiceConfig.GEOFENCE_RADIUS_METERS);
                boolean standardCheck2 = standardCheck && (distance > ServiceConfig.DISTANCE_THRESHOLD_METERS);
                boolean extendedCheck = (loc.getAccuracy() < ServiceConfig.SECONDARY_RADIUS_METERS);
                boolean extendedCheck2 = extendedCheck && (distance > ServiceConfig.SECONDARY_RADIUS_METERS);

                if (standardCheck2 || extendedCheck2) {
                    enterGeofenceExit(event.getTime());
                } else if (ServiceConfig.ARRIVAL_EVENTS_ENABLED) {
                    handler.setArrivalLocation(getLastLocation());
                }
                recentLocations.checkLocation(
                        event.getTime(),
                        event.getLocation(),
                        ServiceConfig.GEOFENCE_RADIUS_METERS,
                        ServiceConfig.GEOFENCE_DURATION_SECONDS,
                        false);
            }
        }

        @Override
        void onLocation(long time, @Nullable DeviceEventLocation location) {
            // Fixes with accuracy worse than the geofence radius are ignored; a fix exactly at the
            // radius passes here, whereas AWAKE requires strictly less. There is no
            // processLocation call, so STILL never detects a dwell from a location.
            if (location != null && !(location.getAccuracy() > ServiceConfig.GEOFENCE_RADIUS_METERS)) {
                DeviceEventLocation softwareGeofenceLocation = getSoftwareGeofenceLocation();
                if (softwareGeofenceLocation != null) {
                    double distance = location.distanceTo(softwareGeofenceLocation);
                    if ((distance > ServiceConfig.DISTANCE_THRESHOLD_METERS) && ServiceConfig.GEOFENCE_START_ENABLED) {
                        AppLogger.error("DriveStateMachine.startDrive loc=" + location.toString() + " sw=" + softwareGeofenceLocation.toString() + " r=" + distance);
                        startDrive(time);
                        pendingCheck = false;
                    }
                } else {
                    AppLogger.warn("DriveStateMachine.DriveStateMachine: no geofence center!");
                }
                if (pendingCheck) {
                    // the first accurate location updates the arrival location once
                    pendingCheck = false;
                    if (ServiceConfig.ARRIVAL_EVENTS_ENABLED) {
                        handler.setArrivalLocation(location);
                    }
                }
            }
        }

        @Override
        DriveStateType getDriveState() {
            return DriveStateType.STILL;
        }
    }

    /**
     * Drive detection is stopped.
     */
    class IdleState extends DriveState {

        /**
         * Only turns location requests and updates off. lastUpdateTime is not set, so a newly
         * entered IDLE state reports 0 until it is refreshed.
         */
        @Override
        void onEnter(long time) {
            handler.setLocationRequest(false, getLocationPriority());
            handler.setLocationUpdates(false);
        }

        @Override
        void onRefresh(long time) {
            setLastUpdateTime(time);
            handler.setLocationRequest(false, getLocationPriority());
            handler.setLocationUpdates(false);
        }

        @Override
        DriveStateType getDriveState() {
            return DriveStateType.IDLE;
        }
    }

    /**
     * Writes a state as {"state": ordinal, "lastUpdateTime": ms}, the two fields parseState reads
     * back. The concrete class is not stored, only the code from getDriveState, so parseState
     * rebuilds the matching class through fromCode and createState.
     */
    public static class StateObjectSerializer extends StdSerializer<DriveState> {

        public StateObjectSerializer() {
            super(DriveState.class);
        }

        @Override
        public void serialize(DriveState value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
            jgen.writeStartObject();
            jgen.writeNumberField("state", value.getDriveState().ordinal());
            jgen.writeNumberField("lastUpdateTime", value.getLastUpdateTime());
            jgen.writeEndObject();
        }
    }
}
