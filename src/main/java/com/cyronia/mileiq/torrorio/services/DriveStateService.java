/*
 * Runs drive detection as a queued background service. The static senders turn a command type or a
 * serialized device event into a command, which is stored while the library is uninitialized,
 * dropped when tracking is stopped or its services are off, or otherwise handed on as an intent.
 * Each intent that reaches a(Intent) first replays stored commands and then runs the new one
 * through handleCommand. handleCommand loads the controller, dispatcher, Play Services check and a
 * one-time alarm replay on first use, routes the command, saves the state file and then
 * re-evaluates foreground mode.
 */
package com.cyronia.mileiq.torrorio.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.CustomLessBuggyJobIntentService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.cyronia.mileiq.torrorio.TorroRioHost;
import com.cyronia.mileiq.torrorio.TorroRioStatus;
import com.cyronia.mileiq.torrorio.TorroRioUtils;
import com.cyronia.mileiq.torrorio.notification.TorroRioNotification;
import com.cyronia.mileiq.torrorio.playservices.PlayServicesAvailability;
import com.cyronia.mileiq.torrorio.deviceevent.DeviceEvent;
import com.cyronia.mileiq.torrorio.deviceevent.DeviceEventActivityRecognitionResult;
import com.cyronia.mileiq.torrorio.deviceevent.DeviceEventActivityTransition;
import com.cyronia.mileiq.torrorio.deviceevent.DeviceEventContextChange;
import com.cyronia.mileiq.torrorio.deviceevent.DeviceEventDispatcher;
import com.cyronia.mileiq.torrorio.deviceevent.DeviceEventGeofencingEvent;
import com.cyronia.mileiq.torrorio.deviceevent.DeviceEventListener;
import com.cyronia.mileiq.torrorio.deviceevent.DeviceEventLocation;
import com.cyronia.mileiq.torrorio.deviceevent.DeviceEventSerializer;
import com.cyronia.mileiq.torrorio.state.TorroRioSettings;
import com.cyronia.mileiq.torrorio.state.DriveStateController;
import com.cyronia.mileiq.torrorio.state.DriveStateFile;
import com.cyronia.mileiq.torrorio.state.DriveStateMachine;
import com.cyronia.mileiq.torrorio.state.DriveStateObserver;
import com.cyronia.mileiq.torrorio.internal.DriveEventBroadcastReceiver;
import com.cyronia.mileiq.torrorio.internal.DriveTrackingPreferences;
import com.cyronia.mileiq.torrorio.internal.IQAlarmReceiver;
import com.cyronia.mileiq.torrorio.internal.PassiveLocationChangedReceiver;
import com.cyronia.mileiq.torrorio.internal.PowerStatusReceiver;
import com.cyronia.mileiq.torrorio.iqevents.DebugEvent;
import com.cyronia.mileiq.torrorio.iqevents.ForegroundServiceStartedEvent;
import com.cyronia.mileiq.torrorio.iqevents.ForegroundServiceStoppedEvent;
import com.cyronia.mileiq.torrorio.iqevents.InvalidLocationSettingsErrorEvent;
import com.cyronia.mileiq.torrorio.iqevents.MissingLocationPermissionErrorEvent;
import com.cyronia.mileiq.torrorio.iqevents.PermissionAndSettingsCheckPassedEvent;
import com.cyronia.mileiq.torrorio.iqevents.PlayServiceErrorEvent;
import com.cyronia.mileiq.torrorio.iqevents.TrackingChangedEvent;
import com.cyronia.mileiq.torrorio.location.LocationProvidersChangedJobIntentService;
import com.cyronia.mileiq.torrorio.location.LocationProvidersChangedReceiver;
import com.cyronia.mileiq.torrorio.util.DeviceEventProcessor;
import com.cyronia.mileiq.torrorio.util.TorroRioPrefs;
import com.cyronia.mileiq.torrorio.util.ExecutionTimer;
import com.cyronia.mileiq.torrorio.util.LocationPermissionChecker;
import com.cyronia.mileiq.torrorio.telemetry.TelemetryReporter;

import logging.core.Logger;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements DriveStateListener and passes itself to DriveStateMachineImpl.create, so the
 * controller it builds is given this service as a collaborator.
 */
public class DriveStateService extends CustomLessBuggyJobIntentService implements DriveStateListener {

    /**
     * Stores the host in a static field that dispatchCommand and most instance methods read
     * without a null check, so it has to be set before any command is sent.
     */
    public static void setTorroRio(TorroRioHost torroRio) {
        DriveStateService.torroRio = torroRio;
    }

    /**
     * Only logs the transition by state name; no other work happens here.
     */
    @Override
    public void onDriveStateChanged(int oldState, int newState) {
        Logger.info("DriveStateService.driveStateChanged: from=%s to=%s",
                TorroRioUtils.getStateName(oldState), TorroRioUtils.getStateName(newState));
    }

    /**
     * Null until the first command other than CHECK_FOREGROUND runs dispatchCommandType;
     * initStateMachine assigns it, and stopTracking builds a new one.
     */
    private DriveStateController stateController;
    private DeviceEventDispatcher eventDispatcher;
    /**
     * True only between a successful startForeground call and stopForegroundNotification;
     * checkForeground reads it to avoid requesting a second foreground start.
     */
    private boolean foregroundActive;
    /**
     * Static so the static dispatchCommand can queue commands with no service instance; onDestroy
     * closes it and stopServices clears it, both setting it to null so the next use recreates it.
     */
    private static PendingCommandStore pendingCommands;
    private static TorroRioHost torroRio;
    /**
     * Static, so coldStart replays saved alarms at most once per process, not once per service
     * instance.
     */
    private static boolean coldStartDone;

    /**
     * Posts a single success event when both checks pass, otherwise one error event for each
     * failed check, two when both fail. The power and standby details are logged either way. No
     * caller here uses the returned value.
     */
    private boolean checkPermissionsAndSettings() {
        boolean locationSettingsOK= TorroRioUtils.isLocationSettingsValid(this);
        boolean locationPermissionsOK = LocationPermissionChecker.hasLocationPermission(this);

        if (locationSettingsOK && locationPermissionsOK) {
            torroRio.getEventBus().post(new PermissionAndSettingsCheckPassedEvent());
            logPermissionsAndSettings();
            return true;
        }

        if (!locationSettingsOK) {
            torroRio.getEventBus().post(new InvalidLocationSettingsErrorEvent());
        }

        if (!locationPermissionsOK) {
            torroRio.getEventBus().post(new MissingLocationPermissionErrorEvent());
        }

        logPermissionsAndSettings();
        return false;
    }

    /**
     * Gates a command in this order: if the library is uninitialized it is stored for replay; if
     * tracking is stopped it is dropped unless it is TRACKING_START, which re-enables services; if
     * tracking is paused with services off, a start re-enables them; if services are still off it
     * is dropped.
     */
    private static void dispatchCommand(Context context, DriveStateServiceCommand command) {
        if (!TorroRioStatus.getInstance().isInitialized()) {
            // Created here because this static path can run before any service instance has
            // created the store.
            if (pendingCommands == null) {
                pendingCommands = new PendingCommandStore(context.getApplicationContext());
            }

            Logger.info("Drive detection is uninitialized  storing command %d", command.getCommandValue());
            pendingCommands.storeCommand(command);

            return;
        }

        if (DriveTrackingPreferences.isTrackingStopped(context)) {
            if (command.getCommandType() != DriveStateServiceCommand.CommandType.TRACKING_START) {
                Logger.info("Tracking is stopped  dropping command %d", command.getCommandValue());
                return;
            }
            // Re-enabling before the enabled check below is what lets this start command pass it.
            torroRio.getPlatformHelper().setTrackingServicesEnabled(context, true);
        }

        if (DriveTrackingPreferences.isTrackingPaused(context) && (command.getCommandType() == DriveStateServiceCommand.CommandType.TRACKING_START) &&  !torroRio.getPlatformHelper().isTrackingServicesEnabled(context)) {
            torroRio.getPlatformHelper().setTrackingServicesEnabled(context, true);
        }

        // Any command other than TRACKING_START reaching this point after stopServices turned
        // services off is dropped.
        if (!torroRio.getPlatformHelper().isTrackingServicesEnabled(context)) {
            Logger.error("Tracking service disabled; dropping command %d", command.getCommandValue());
            return;
        }

        a(context, DriveStateService.class, 12, command.getIntent(context));
    }

    @SuppressLint("NewApi")
    public static void sendCommandOfType(Context context, DriveStateServiceCommand.CommandType commandType) {
        dispatchCommand(context, DriveStateServiceCommand.fromCommandType(commandType, System.currentTimeMillis()));
    }

    @SuppressLint("NewApi")
    public static void sendDeviceEvent(Context context, DeviceEventSerializer deviceEventSerializer) {
        dispatchCommand(context, DriveStateServiceCommand.fromDeviceEvent(deviceEventSerializer, System.currentTimeMillis()));
    }

    /**
     * Returns true only when tracking is on and a REBOOTED command was sent; dispatchCommand may
     * still store or drop that command.
     */
    public static boolean sendRebootIfNeeded(Context context) {
        if (DriveTrackingPreferences.isTrackingOn(context)) {
            DriveStateService.sendCommandOfType(context, DriveStateServiceCommand.CommandType.REBOOTED);
            return true;
        }

        return false;
    }

    /**
     * Per instance, the first call builds everything and later calls return at once. Play Services
     * is therefore checked once per instance, and the static flag keeps coldStart to once per
     * process.
     */
    private void initDriveState() {

        if (stateController != null) {
            Logger.debug("DriveStateService.initDriveState: already loaded");
            return;
        }

        Logger.info("DriveStateService.initDriveState");

        // The controller is built first because the listener, initPlayServices and coldStart all
        // read it.
        if (stateController == null) {
            initStateMachine();
        }

        if (eventDispatcher == null) {
            initEventListener();
        }

        // Needs stateController set, since it registers the controller as the availability
        // observer and stamps its restart time.
        initPlayServices();

        // coldStart reads both alarm times from the controller, so it has to follow
        // initStateMachine.
        if (!coldStartDone) {
            coldStart();
            coldStartDone = true;
        }
    }

    /**
     * Builds the listener that feeds every dispatched device event into the state machine at the
     * event's own timestamp and then reposts it on the host bus, unknown kinds included.
     */
    private void initEventListener() {

        DeviceEventListener location_listener = new DeviceEventListener() {
            @Override
            public void onDeviceEvent(DeviceEvent event) {

                // Settings are read from the current controller on each event, so a controller
                // rebuilt by stopTracking is picked up without rebuilding the listener.
                TorroRioSettings settings = stateController.getStateMachine().getSettings();

                // ignore events from the future

                long now = new Date().getTime();
                // Example: with maxFutureEventSeconds at 60 the limit is 60000 ms, so with now at
                // 1,000,000 ms an event stamped after 1,060,000 ms is discarded.
                long maxMsFuture = ((long)  (settings.maxFutureEventSeconds * 1000));
                long furthestMs = now + maxMsFuture;

                // Future events return before the bus post at the end, so bus subscribers never
                // see them either.
                if (event.getTime() > furthestMs) {
                    return;
                }

                // Every recognised kind goes to processEvent with its own time; the branches
                // differ only in their casts and log lines.
                if (event instanceof DeviceEventLocation) {

                    DeviceEventLocation location = (DeviceEventLocation) event;
                    Logger.info("DriveStateService.dispatchEvent loc=%s", event.toString());

                    stateController.getStateMachine().processEvent(location.getTime(), event);

                } else if (event instanceof DeviceEventActivityRecognitionResult) {

                    DeviceEventActivityRecognitionResult recognitionEvent = (DeviceEventActivityRecognitionResult) event;
                    stateController.getStateMachine().processEvent(recognitionEvent.getTime(), recognitionEvent);

                } else if (event instanceof  DeviceEventGeofencingEvent) {

                    DeviceEventGeofencingEvent geofenceEvent = (DeviceEventGeofencingEvent) event;
                    Logger.info("DriveStateService.dispatchEvent geofenceEvent=%s", event.toString());

                    stateController.getStateMachine().processEvent(geofenceEvent.getTime(), geofenceEvent);

                } else if (event instanceof DeviceEventContextChange) {

                    DeviceEventContextChange stateChange = (DeviceEventContextChange) event;
                    Logger.info("DriveStateService.dispatchEvent stateChange=%s", event.toString());

                    stateController.getStateMachine().processEvent(stateChange.getTime(), stateChange);

                } else if (event instanceof DeviceEventActivityTransition) {

                    DeviceEventActivityTransition transitionEvent = (DeviceEventActivityTransition) event;
                    Logger.info("DriveStateService.dispatchEvent activityTransition=" + event.toString());

                    stateController.getStateMachine().processEvent(transitionEvent.getTime(), transitionEvent);

                } else {
                    Logger.info("DriveStateService.dispatchEvent unknown event=%s", event.toString());
                }

                // Posted after processing, so subscribers see each event once the state machine
                // has handled it.
                torroRio.getEventBus().post(event);
            }
        };

        // This dispatcher is the entry point that dispatchCommandType, stopServices, startTracking
        // and handleDeviceEventJson use to feed the listener above.
        eventDispatcher = new DeviceEventProcessor();
        eventDispatcher.setListener(location_listener);
    }

    /**
     * Initialize the state machine from the saved state file, or reset it.
     */
    private void initStateMachine() {

        // The timer only feeds the log line written when a saved state is resumed.
        ExecutionTimer timer = new ExecutionTimer();

        TorroRioSettings settings = TorroRioConfig.getInstance().getSettings();

        JSONObject overriddenDDSettings = TorroRioConfig.getInstance().getOverriddenSettings();

        if (overriddenDDSettings != null) {
            Logger.info("Overridden DD Settings =%s", overriddenDDSettings);
        }

        // Any read failure is logged and treated like a missing file, so control falls through to
        // the reset branch.
        DriveStateMachine stateFile = null;
        try {
            stateFile = DriveStateFile.readStateFile(this, settings, new Date().getTime());
        } catch (Exception ignored) {
            Logger.error(ignored, "DriveStateMachine.readStateFile");
        }

        DriveStateMachineImpl controller;

        // Resumes only from a file that reports itself valid; otherwise the file is deleted and a
        // fresh initial state is built at the current time.
        if ((stateFile != null) && stateFile.isValid()) {
            Logger.info("DriveStateService.readState state=%s loc=%s time=%s", TorroRioUtils.getStateName(stateFile.getState()), String.valueOf(stateFile.getLastLocation()), timer.toString());


            controller = DriveStateMachineImpl.create(getApplicationContext(), torroRio, stateFile, settings, this);
            // A last arrival kept in preferences is applied once and its three keys are then
            // removed, so a later load cannot apply it again.
            DeviceEventLocation arrivalLocation =  readLastArrivalLocation(this);

            if (arrivalLocation != null) {
                controller.setLastArrivalLocation(arrivalLocation);

                TorroRioPrefs.remove(this, "PREFS_LAST_ARRIVAL", false);
                TorroRioPrefs.remove(this, "PREFS_LAST_ARRIVAL_LAT", false);
                TorroRioPrefs.remove(this, "PREFS_LAST_ARRIVAL_LNG", false);
            }

        } else {
            Logger.info("DriveStateService.initDriveStateMachine reset");

            // The unusable file is removed; dispatchCommandType writes the new state after the
            // command runs.
            DriveStateFile.deleteStateFile(this);

            long nowMs = new Date().getTime();
            DriveStateFile initialState = DriveStateFile.createInitial(nowMs, settings);
            controller = DriveStateMachineImpl.create(getApplicationContext(), torroRio, initialState, settings, this);
        }

        // Assigned last, so the field changes only after a controller has been built.
        stateController = controller;
    }

    /**
     * The cast requires the controller to also implement DriveStateObserver. On failure the error
     * code is posted in an event and the restart time is left unchanged; on success the restart
     * time is set to now.
     */
    private void initPlayServices() {
        PlayServicesAvailability.setObserver((DriveStateObserver) stateController);

        int playServiceErrorCode = PlayServicesAvailability.checkAvailability(this);
        long now = new Date().getTime();

        if (playServiceErrorCode != ConnectionResult.SUCCESS) {

            Logger.info("DriveStateService.onCreate isGooglePlayServicesAvailable code=%d", playServiceErrorCode);
            PlayServiceErrorEvent playServiceErrorEvent = new PlayServiceErrorEvent();
            playServiceErrorEvent.setErrorCode(playServiceErrorCode);
            torroRio.getEventBus().post(playServiceErrorEvent);
        } else {
            // set restart timestamp
            stateController.getStateMachine().setRestartTime(now);
        }
    }

    /**
     * Process the saved alarm timers on a cold start.
     */
    private void coldStart() {

        // Replays both saved alarms. A due alarm is cleared and its command sent now; one still in
        // the future is re-armed for the remaining time; a value of 0 or less means no alarm and
        // is skipped. Example: with now at 10,000 and a timer alarm at 25,000, setTimerAlarm gets
        // 15,000 ms.
        long now = new Date().getTime();
        long alarmTime;
        String result = "";

        alarmTime = stateController.getCheckLocationAlarmTime();

        if ((now >= alarmTime) && (alarmTime > 0)) {
            // clear alarm
            stateController.setCheckLocationAlarmTime(0);

            // launch a check
            sendCommandOfType(this, DriveStateServiceCommand.CommandType.CHECK_LOCATION_ALARM);
            result += "check location alarm passed; ";

        } else if (alarmTime > now) {
            long duration = alarmTime - now;
            IQAlarmReceiver.setCheckLocationAlarm(this, duration);
            result += "check location alarm set for " + Long.toString(duration) + "; ";
        }

        alarmTime = stateController.getTimerAlarmTime();

        if ((now >= alarmTime) && (alarmTime > 0)) {
            // clear alarm
            stateController.setTimerAlarmTime(0);

            // launch a timer event
            sendCommandOfType(this, DriveStateServiceCommand.CommandType.TIMER_ALARM);
            result += "timer alarm passed";

        } else if (alarmTime > now) {

            long duration = alarmTime - now;
            IQAlarmReceiver.setTimerAlarm(this, duration);
            result += "timer alarm set for " + Long.toString(duration);

        }

        Logger.info("DriveStateService.coldStart %s", result);

        // Recorded after both alarms are handled, whether or not any was due.
        stateController.getStateMachine().setColdStartTime(now);
    }

    /**
     * Prefers the JSON form. If it is missing or fails to parse, the separate latitude and
     * longitude are used, but only when both are nonzero, so a point with either coordinate
     * exactly 0 is not restored. Returns null when neither form yields a location.
     */
    private DeviceEventLocation readLastArrivalLocation(Context context) {
        DeviceEventLocation l = null;

        String json = TorroRioPrefs.getString(context, "PREFS_LAST_ARRIVAL", null);

        if (json != null) {
            l = torroRio.getPlatformHelper().parseLocation(json);
        }

        if (l == null) {
            double lat = TorroRioPrefs.getDouble(context, "PREFS_LAST_ARRIVAL_LAT", 0.0);
            double lng = TorroRioPrefs.getDouble(context, "PREFS_LAST_ARRIVAL_LNG", 0.0);

            if ((lat != 0) && (lng != 0)) {
                l = DeviceEventLocation.fromLatLng(lat, lng);
            }
        }

        return l;
    }

    /**
     * With no provider it only logs a warning. With a null notification the service stays in the
     * background and foregroundActive stays false, so checkForeground can request the start again
     * later.
     */
    private void startForegroundNotification() {
        TorroRioNotification more = torroRio.getForegroundNotificationProvider();

        if (more != null) {
            int id = more.getNotificationId();
            Notification notification = more.getNotification();

            Logger.info("DriveStateService: startForeground");

            if (notification != null) {

                startForeground(id, notification);
                foregroundActive = true;
                torroRio.getEventBus().post(new ForegroundServiceStartedEvent());
            }
        } else {
            Logger.warn("DriveStateService.startForeground no foreground notification found");
        }
    }

    /**
     * Acts only if this instance started foreground mode: it removes the notification, posts the
     * stopped event and stops the service.
     */
    private void stopForegroundNotification() {

        if (foregroundActive) {

            Logger.info("DriveStateService: stopForeground");

            foregroundActive = false;
            stopForeground(true);
            torroRio.getEventBus().post(new ForegroundServiceStoppedEvent());
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug("DriveStateService.onCreate");
    }

    /**
     * Entry for each queued intent. While the library is uninitialized the command is only stored.
     * Once it is initialized, stored commands are replayed in order, each removed from the store's
     * front before it runs, and then the new command is handled.
     */
    @Override
    protected void a(Intent intent) {
        DriveStateServiceCommand command = DriveStateServiceCommand.fromIntent(intent);
        // Recreated here because onDestroy or stopServices may have set the shared store to null.
        if (pendingCommands == null) {
            pendingCommands = new PendingCommandStore(getApplicationContext());
        }

        if (!TorroRioStatus.getInstance().isInitialized()) {
           Logger.debug("Storing command %s", command.getCommandType().name());
           pendingCommands.storeCommand(command);

            return;
        }

        List<DriveStateServiceCommand> pendingCommands= this.pendingCommands.getCommands();
        if (pendingCommands != null) {
            for (DriveStateServiceCommand pendingCommand : pendingCommands) {
                // A pause or stop discards the store, so the rest of the stored commands are dropped.
                if (this.pendingCommands == null) {
                    break;
                }
                // The store's first entry is removed as each listed command runs, keeping the
                // stored order and the replay order in step.
                this.pendingCommands.removeFirstCommand();
                handleCommand(pendingCommand);
            }
        }

        // A NONE command is only logged here and still reaches handleCommand, where
        // dispatchCommandType logs it in its default case, saves state, and checkForeground runs.
        if (command.getCommandType() == DriveStateServiceCommand.CommandType.NONE) {
            Logger.verbose("Command NONE received, skipping onHandleWorkInternal");
        }

        handleCommand(command);

    }

    /**
     * Wraps each command in telemetry start and finish calls and times it. CHECK_FOREGROUND skips
     * dispatch, so it neither loads state nor saves the file, and only re-evaluates foreground
     * mode. Every other command also re-evaluates foreground mode afterwards. oldState stays empty
     * when no controller is loaded yet.
     */
    private void handleCommand(DriveStateServiceCommand command) {
        TelemetryReporter.getInstance().onWorkStarted(getApplicationContext());
        ExecutionTimer timer = new ExecutionTimer();
        String oldState = "";

        if ((stateController != null) && (stateController.getStateMachine() != null)) {
            oldState = String.valueOf(stateController.getStateMachine().getState());
        }

        if (command.getCommandType() != DriveStateServiceCommand.CommandType.CHECK_FOREGROUND) {
            dispatchCommandType(command);
        }

        checkForeground();
        TelemetryReporter.getInstance().onWorkFinished(getApplicationContext());
        Logger.info("DriveStateService.onHandleWork state=" + oldState + " command=" + command + " execution time =" + timer);
    }

    /**
     * START_FOREGROUND is handled here instead of being queued, so startForeground runs as soon as
     * the intent arrives, and the start is not sticky. Null intents and all other commands go to
     * the superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        int result;

        if (intent != null) {
            DriveStateServiceCommand command =  DriveStateServiceCommand.fromIntent(intent);

            if  (command.getCommandType() == DriveStateServiceCommand.CommandType.START_FOREGROUND) {
                Logger.debug("DriveStateServiceCommand.START_FOREGROUND");
                result = START_NOT_STICKY;
                startForegroundNotification();

                return result;
            }
        }

        Logger.debug("DriveStateService onStartCommand");

        result = super.onStartCommand(intent, flags, startId);

        return result;
    }

    /**
     * Closes and drops the shared store; the next dispatch or work item creates a fresh one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (pendingCommands != null) {
            pendingCommands.close();
            pendingCommands = null;
        }
    }


    /**
     * Applies only from Android O on and when the host supplies a notification provider.
     * Foreground is wanted while tracking is on and activity recognition is inactive, and either
     * the debug always-on preference is set or the state counts as drive activity. Otherwise any
     * foreground mode this instance started is stopped.
     */
    private void checkForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // don't start a foreground service if none provided.
            if (torroRio.getForegroundNotificationProvider() == null) {
                return;
            }

            boolean fgAlways  = TorroRioPrefs.getBoolean(this, "PREF_DEBUG_DRIVE_FOREGROUND_SERVICE_ALWAYS", false);
            boolean fgForDrive = false;

            if (stateController != null) {
                // Stays false before the first state load, so CHECK_FOREGROUND on a fresh instance
                // only honours the debug preference.
                fgForDrive = isDriveActivityState(stateController.getStateMachine().getState());
            }

            boolean fgNoActivity = !ActivityRecognitionStatus.isActive();

            Logger.debug("DriveStateService.checkForeground: fgAlways=" + fgAlways + " fgForDrive=" + fgForDrive + " fgNoActivity=" + fgNoActivity);

            // Example: fgAlways false, fgForDrive true, fgNoActivity true and tracking on gives
            // true, so foreground is requested; with fgNoActivity false the else branch stops it.
            if (((fgAlways && fgNoActivity) || (fgForDrive && fgNoActivity)) && DriveTrackingPreferences.isTrackingOn(this)) {

                if (!foregroundActive) {
                        DriveStateServiceCommand command = DriveStateServiceCommand.fromCommandType(DriveStateServiceCommand.CommandType.START_FOREGROUND, System.currentTimeMillis());
                        // The START_FOREGROUND intent is caught by onStartCommand, which calls
                        // startForeground directly.
                        startForegroundService(command.getIntent(this));
                }
            } else {
                stopForegroundNotification();
            }
        }
    }

    /**
     * Returns false for the four listed state values and true for every other value, including
     * values not listed anywhere here.
     */
    private static boolean isDriveActivityState(int state) {

        switch (state) {
            case 1:
            case 4:
            case 7:
            case 8:
                return false;

            default:
               return true;
        }
    }

    private void dispatchCommandType(DriveStateServiceCommand command) {
        // Loads state first, since every branch below and the save at the end use the controller.
        initDriveState();

        DriveStateServiceCommand.CommandType commandType = command.getCommandType();

        switch (commandType) {
            case TRACKING_START: startTracking(); break;
            case TRACKING_PAUSE: pauseTracking(); break;
            // stopTracking can return early while the device is still locked; the stopped flag is
            // then unset, so the state is saved as usual.
            case TRACKING_STOP:
                stopTracking();
                // A stopped tracker keeps no state file, so the save below is skipped.
                if (DriveTrackingPreferences.isTrackingStopped(this)) {
                    return;
                }
                break;
            case CHECK_SETTINGS: checkPermissionsAndSettings(); break;
            // The reboot is fed to the state machine as a context change before permissions and
            // settings are rechecked.
            case REBOOTED: eventDispatcher.dispatch(DeviceEventContextChange.createRebooted()); checkPermissionsAndSettings(); break;
            case AIRPLANE_MODE_OFF: eventDispatcher.dispatch(DeviceEventContextChange.createAirplaneModeChange(false)); break;
            case POWER_STATE_CHANGED: eventDispatcher.dispatch(DeviceEventContextChange.createPowerStateChange()); break;
            case CHECK_LOCATION_ALARM: eventDispatcher.dispatch(DeviceEventContextChange.createCheckLocationAlarm()); break;
            case TIMER_ALARM: eventDispatcher.dispatch(DeviceEventContextChange.createTimerAlarm()); break;
            case CLEAR_LAST_ARRIVAL_LOCATION: stateController.clearLastArrivalLocation(); break;
            case CHECK_ACTIVITY_TRANSITION_TRACKING: updateActivityTransitionTracking(); break;
            // Parse failures and geofence error codes are handled inside handleDeviceEventJson.
            case DEVICE_EVENT: handleDeviceEventJson(command.getDeviceEvent()); break;
            // handleCommand filters CHECK_FOREGROUND out before calling this method, and the
            // exception enforces that.
            case CHECK_FOREGROUND: throw new IllegalStateException("unreachable");
            case DEBUG_SET_STATE:
                int debugState = command.getDebugState();

                // A value of -1 leaves the state unchanged; any other value becomes the new state
                // at the current time.
                if (debugState != -1) {
                    stateController.getStateMachine().setState(new Date().getTime(), debugState);
                }
                break;
            case DEBUG:
                sendDebugEvents();
                break;
            default:
                Logger.debug("doing nothing with command %s", command);
                break;
        }

        // The state file is saved after every command except a completed stop, so a process restart resumes from the
        // latest state. A failed save is logged and does not stop the command.
        try {
            DriveStateFile.saveStateFile(this, stateController.getStateMachine());
        } catch (IOException exception) {
            Logger.error(exception, "saveStateFile %s", TorroRioUtils.getStateName(stateController.getStateMachine().getState()));
        }
    }

    @SuppressLint("DefaultLocale")
    private String formatDuration(long millis) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @SuppressLint("SimpleDateFormat")
    private void sendDebugEvents() {

        if (!torroRio.isDebugEnabled() || (stateController.getStateMachine() == null)) {
            return;
        }

        // This local named stateController holds the state machine, not the controller field it
        // shadows.
        DriveStateMachine stateController = this.stateController.getStateMachine();

        long now = new Date().getTime();

        String timeInState = formatDuration(stateController.getTimeInState(now));
        // Despite its name, this holds the dwell time from getDwellTime and is shown as dwellTime
        // in the dwell summary.
        String timeTillAlarm = formatDuration(stateController.getDwellTime(now));
        String dwellTimeInState = formatDuration(stateController.getDwellTimeInState(now, stateController.getTimeInState(now)));
        String motion = TorroRioUtils.getActivityName(stateController.getActivity());
        String activityTime = formatDuration(stateController.getTimeInActivity(now));
        // The raw activity values 1, 2 and 3 are shown under the labels stationary, walk and auto
        // in the summary below.
        String stationaryTime = formatDuration(stateController.getTimeInActivityType(1, now));
        String walkTime = formatDuration(stateController.getTimeInActivityType(2, now));
        String autoTime = formatDuration(stateController.getTimeInActivityType(3, now));

        String state = String.format(Locale.getDefault(), "state=%s timeInState=%s dwellTimeInState=%s",
                TorroRioUtils.getStateName(stateController.getState()),
                timeInState, dwellTimeInState);

        // 0 when there is no dwell location; otherwise the distance from the dwell location to the
        // arrival location, printed with one decimal.
        double dist = stateController.getDwellLocation() == null ? 0 : stateController.getDwellLocation().distanceTo(stateController.getArrivalLocation());

        String dwell = String.format(Locale.getDefault(), "dwell=%s dist=%.1f dwellTime=%s",
                String.valueOf(stateController.getDwellLocation()),
                dist,
                timeTillAlarm);

        String activity = String.format(Locale.getDefault(), "motion=%s timeInActivity=%s stationary=%s walk=%s auto=%s",
                motion, activityTime, stationaryTime, walkTime, autoTime);


        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        bundle.putString("dwell", dwell);
        bundle.putString("motion", activity);

        // The puts run in order, so if one throws, the later locations are missing but the bundle
        // is still posted with what was added.
        try {
            bundle.putString("lastLocation", DeviceEventSerializer.toJson(new DeviceEventSerializer(stateController.getLastLocation())));
            bundle.putString("bestLocation", DeviceEventSerializer.toJson(new DeviceEventSerializer(stateController.getBestLocation(now))));
            bundle.putString("departureLocation", DeviceEventSerializer.toJson(new DeviceEventSerializer(stateController.getDepartureLocation())));
            bundle.putString("arrivalLocation", DeviceEventSerializer.toJson(new DeviceEventSerializer(stateController.getArrivalLocation())));
        } catch (Exception e) {
            Logger.error(e, "sendDebugEvents");
        }

        torroRio.getEventBus().post(new DebugEvent(bundle));
    }

    /**
     * Shuts services down as a stop does, but keeps the state file and marks tracking paused
     * instead of stopped. A later TRACKING_START then re-enables services in dispatchCommand.
     */
    private void pauseTracking() {
        stopServices();

        DriveTrackingPreferences.setTrackingPaused(this);
        torroRio.getEventBus().post(new TrackingChangedEvent());
    }

    /**
     * A repeated stop and a stop while the user is still locked are ignored. Otherwise the
     * controller is rebuilt and Play Services rechecked before everything is shut down. The state
     * file is then deleted and the stopped flag set, after which dispatchCommand drops every
     * command except TRACKING_START.
     */
    private void stopTracking() {
        if (DriveTrackingPreferences.isTrackingStopped(this)) {
            return;
        }

        if (!TorroRioUtils.isUserUnlocked(this)) {
            Logger.error("Device is direct boot locked!");
            return;
        }

        Logger.warn("Tracking is Stopped!!");

        initStateMachine();
        initPlayServices();
        stopServices();
        DriveStateFile.deleteStateFile(this);

        DriveTrackingPreferences.setTrackingStopped(this);
        torroRio.getEventBus().post(new TrackingChangedEvent());
    }

    /**
     * Runs on CHECK_ACTIVITY_TRANSITION_TRACKING and from startTracking, so transition updates
     * follow both the settings and the tracking flag.
     */
    private void updateActivityTransitionTracking() {
        if (shouldTrackActivityTransitions()) {
            stateController.startActivityTransitions();
        } else {
            stateController.stopActivityTransitions();
        }
    }

    /**
     * True only when the mode setting is 1 or 2 and tracking is on; any other mode value turns
     * transitions off.
     */
    private boolean shouldTrackActivityTransitions() {
        TorroRioSettings torroRioSetting = stateController.getStateMachine().getSettings();
        boolean trackingModeOn = torroRioSetting.activityTransitionTrackingMode == 2 ||
                                  torroRioSetting.activityTransitionTrackingMode == 1 ;
        boolean torroRioOn = DriveTrackingPreferences.isTrackingOn(this);
        Logger.info("shouldTrackActivityTransitions  activityTransitionTrackingMode=" + torroRioSetting.activityTransitionTrackingMode + ", trackingModeOn=" + trackingModeOn + ", torroRioOn=" + torroRioOn);
        return trackingModeOn && torroRioOn;
    }

    /**
     * Tells the state machine tracking changed, stops Play Services and activity transitions on
     * the controller, and empties and discards the shared store. It then cancels the alarms,
     * disables the tracking components and stops activity recognition. Controller steps are
     * skipped when this instance has not loaded state.
     */
    private void stopServices() {
        Logger.info("DriveStateService.stopServices");

        if (eventDispatcher != null) {
            eventDispatcher.dispatch(DeviceEventContextChange.createTrackingChange(new Date().getTime(), true));
            Logger.debug("DriveStateService.stopServices Sent Track Change Event");
        }

        if (stateController != null) {
            stateController.stopPlayServices(true, true);
            Logger.warn("DriveStateService.stopServices Stopped Play Services");
        }

        if (stateController != null) {
            stateController.stopActivityTransitions();
            Logger.warn("DriveStateService.stopServices Stopped ActivityTransitions Services");
        }

        // Created only so it can be cleared; setting it to null then makes the replay loop in
        // a(Intent) stop before its next stored command.
        if (pendingCommands == null) {
            pendingCommands = new PendingCommandStore(getApplicationContext());
        }
        pendingCommands.clear();
        pendingCommands = null;

        // hard cancel timer and location alarms
        IQAlarmReceiver.cancelAlarm(this);
        IQAlarmReceiver.setTimerAlarm(this, 0);

        // Disable DD services not needed when Tracking OFF
        torroRio.getPlatformHelper().setTrackingServicesEnabled(this, false);

        ActivityRecognitionServices.stop(torroRio.getContext());
    }

    /**
     * Checks permissions and settings but continues whatever the result. Mode 1 enables services
     * only if they are off and skips the tracking-change event and bus post. Modes 2 and 3 force
     * services on and send a clear-arrival command. Other values enable nothing here. Every mode
     * marks tracking started, re-evaluates transitions and starts activity recognition.
     */
    private void startTracking() {
        checkPermissionsAndSettings();

        int trackingStartMode = DriveTrackingPreferences.getTrackingStartMode(this);

        // Enable DD services only when Tracking In ON
        if (trackingStartMode == 1 && !torroRio.getPlatformHelper().isTrackingServicesEnabled(this)) {
            torroRio.getPlatformHelper().setTrackingServicesEnabled(this, true);
        } else if (trackingStartMode == 2 || trackingStartMode == 3) {
            torroRio.getPlatformHelper().setTrackingServicesEnabled(this, true);
            // Sent through dispatchCommand, so the clear is gated like any other command and does
            // not run within this call.
            DriveStateService.sendCommandOfType(DriveStateService.this, DriveStateServiceCommand.CommandType.CLEAR_LAST_ARRIVAL_LOCATION);
        }

        DriveTrackingPreferences.setTrackingStarted(this);
        updateActivityTransitionTracking();
        ActivityRecognitionServices.start(torroRio.getContext());

        if (trackingStartMode != 1) {
            eventDispatcher.dispatch(DeviceEventContextChange.createTrackingChange(new Date().getTime(), false));
            torroRio.getEventBus().post(new TrackingChangedEvent());
        }
    }



    /**
     * A null payload is ignored. A geofencing event with a nonnegative error code goes to
     * handleGeofenceError instead of the state machine, and every other event is dispatched. Only
     * IOException is logged and swallowed; other exceptions are rethrown.
     */
    private void handleDeviceEventJson(String deviceEventJson) {

        if (deviceEventJson != null) {
            try {
                DeviceEvent deviceEvent = (DeviceEvent) DeviceEventSerializer.fromJson(deviceEventJson);
                if (deviceEvent instanceof DeviceEventGeofencingEvent && ((DeviceEventGeofencingEvent) deviceEvent).getErrorCode() >= 0) {
                    handleGeofenceError(((DeviceEventGeofencingEvent) deviceEvent));
                } else {
                    eventDispatcher.dispatch(deviceEvent);
                }
            } catch (Exception e) {
                // the parser may throw IOException without declaring it
                if (!(e instanceof IOException)) {
                    throw e;
                }
                Logger.error(e, "Command.DEVICE_EVENT");
            }
        }
    }

    /**
     * Only GEOFENCE_NOT_AVAILABLE triggers a permission and settings check; the other codes are
     * only logged.
     */
    private void handleGeofenceError(DeviceEventGeofencingEvent event) {
        switch (event.getErrorCode()) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                Logger.warn("GEOFENCE_NOT_AVAILABLE");
                 checkPermissionsAndSettings();
                break;
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                Logger.warn("GEOFENCE_TOO_MANY_GEOFENCES");
                break;
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                Logger.warn("GEOFENCE_TOO_MANY_PENDING_INTENTS");
                break;
            default:
                Logger.warn("Unknown Geofence error code:%d", event.getErrorCode());
                break;
        }
    }

    @Deprecated
    public static void enableDriveTrackingServices(Context context, boolean isEnabled) {
        Logger.info("enableDriveTrackingServices %b", isEnabled);

        Class[] receivers = new Class[] {
                IQAlarmReceiver.class,
                PassiveLocationChangedReceiver.class,
                DriveEventBroadcastReceiver.class,
                PowerStatusReceiver.class,
                LocationProvidersChangedReceiver.class,
                LocationProvidersChangedJobIntentService.class,
                DriveStateService.class,
        };

        PackageManager pm = context.getPackageManager();
        int setting = isEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        for(Class receiver : receivers) {
            ComponentName componentName = new ComponentName(context, receiver);
            pm.setComponentEnabledSetting(componentName, setting, PackageManager.DONT_KILL_APP); }
    }

    /**
     * Logged only from Android P on, where the standby bucket and location power-save mode exist.
     */
    private void logPermissionsAndSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Logger.info("DriveStateServices.verifyPermissionsAndSettings appStandByBucket=%s, locationPowerSavingMode=%s, isPowerSaveMode=%b",
                    torroRio.getPlatformHelper().getAppStandbyBucket(this),
                    torroRio.getPlatformHelper().getLocationPowerSaveMode(this),
                    torroRio.getPlatformHelper().isPowerSaveMode(this));
        }
    }

}
