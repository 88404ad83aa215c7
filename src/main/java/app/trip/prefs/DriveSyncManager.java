/*
 * A process-wide singleton that configures and wraps a drive-detection engine. A caller fills a
 * Builder with a context, client id, extras JSON and a CompositeCallbacks, then passes it to init.
 * init validates the builder, applies the power-saver tracking policy, registers a power-save-mode
 * receiver, wraps the callbacks in handler lists and builds a TorroRioEngine from them. The sync,
 * tracking and config methods delegate to that engine, so they need init to have run first; until
 * then the engine field is null. The remaining methods work directly on preferences, local
 * databases or the local broadcast bus, without the engine.
 */
package app.trip.prefs;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyronia.mileiq.torrorio.util.TorroRioUtil;
import com.cyronia.mileiq.torrorio.util.GsonProvider;
import com.cyronia.mileiq.drivesync.internal.PowerSaverModeChangedReceiver;

import java.util.ArrayList;

import app.bluetooth.BluetoothEventDatabase;
import app.callbacks.CompositeCallbacks;
import app.drive2.DriveUtils;
import app.prefs.AppUtils;
import app.prefs.PreferenceStore;
import app.upload.UploadDatabase;

import app.bluetooth.events.BluetoothEvent;

import drive.detection.DriveErrorHandler;
import drive.detection.DriveFacilitiesHolder;
import drive.detection.DriveNotificationProvider;
import drive.detection.DriveServiceEventHandler;
import drive.detection.DriveStateHandler;
import drive.detection.InferredEventListener;

import device.TorroRioConfig;
import device.TorroRioEngine;

import logging.Logger2;

import org.json.JSONObject;

import powersaver.PowerSaverUtil;

import torrorio.remote.DriveSettingsManager;

public class DriveSyncManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DriveSyncManager instance;
    /**
     * The Builder from the first init that got past validation; null before that.
     */
    private Builder config;
    /**
     * Assigned as the last step of init; its being non-null is exactly what isInitialized reports.
     */
    private TorroRioEngine engine;

    /**
     * Collects the settings for init. setAppName and setSoftwareVersionCode write to
     * PreferenceStore at the moment they are called and keep nothing on the builder, so those
     * values persist even if init is never called.
     */
    public static class Builder {
        private String clientId;
        private Context context;
        private JSONObject extras;
        private CompositeCallbacks optionalFacilities;
        private boolean initialized = false;

        public Builder(Context context) {
            // Keeps only the application context, so a builder held by the singleton does not
            // retain a short-lived Activity context.
            this.context = context.getApplicationContext();
        }

        /**
         * Only the callbacks are checked; clientId and extras can still be null when init goes on
         * to use them.
         */
        private void validate() {
            if (this.optionalFacilities == null) {
                throw new IllegalArgumentException("null optionalDriveFacilities");
            }
        }

        public Builder setAppName(String str) {
            PreferenceStore.putString(this.context, "APP_NAME", str, false);
            return this;
        }

        public Builder setClientId(String str) {
            this.clientId = str;
            return this;
        }

        public Builder setExtras(JSONObject jSONObject) {
            this.extras = jSONObject;
            return this;
        }

        public Builder setOptionalDriveFacilities(CompositeCallbacks compositeCallbacks) {
            this.optionalFacilities = compositeCallbacks;
            return this;
        }

        public Builder setSoftwareVersionCode(int i10) {
            PreferenceStore.putInt(this.context, "SOFTWARE_VERSION_CODE", i10, false);
            return this;
        }

        // A repeated init call with this flag set is logged instead of throwing
        public Builder markInitialized() {
            this.initialized = true;
            return this;
        }

        public Context getContext() {
            return this.context;
        }

        public CompositeCallbacks getOptionalDriveFacilities() {
            return this.optionalFacilities;
        }

        public boolean isInitialized() {
            return this.initialized;
        }

        /** Speed thresholds from the extras' "speedSettings" object, or null when none were given. */
        public SpeedSettings getSpeedSettings() {
            JSONObject speed = this.extras == null ? null : this.extras.optJSONObject("speedSettings");
            // With extras {"speedSettings":{"travelSpeed":20}} this yields travelSpeed 20 and the
            // default parkedSpeed 10; extras without a "speedSettings" object, or null extras,
            // yield null.
            return speed == null ? null : new SpeedSettings(speed.optInt("travelSpeed", 5), speed.optInt("parkedSpeed", 10));
        }
    }

    /**
     * Immutable pair of speed values; its constructor has no access modifier, so only code in this
     * package can create one.
     */
    public static class SpeedSettings {
        private final int travelSpeed;
        private final int parkedSpeed;

        SpeedSettings(int travelSpeed, int parkedSpeed) {
            this.travelSpeed = travelSpeed;
            this.parkedSpeed = parkedSpeed;
        }

        public int getTravelSpeed() {
            return travelSpeed;
        }

        public int getParkedSpeed() {
            return parkedSpeed;
        }
    }

    /**
     * Private so that the only way to obtain an instance is getInstance.
     */
    private DriveSyncManager() {
    }

    private void applyPowerSaverPolicy(Context context) {
        // A user override leaves tracking untouched. Otherwise tracking is active only with a
        // session token and no paused flag; without one, detection waits to start at sign-in.
        if (!PowerSaverUtil.isOverridden(context)) {
            if (!AppUtils.hasSessionToken(context)) {
                PowerSaverUtil.setTrackingInactive(context);
                // Stays true until something calls setStartPending with false; isStartPending
                // reads the same key.
                setStartPending(context, true);
            } else if (PreferenceStore.getBoolean(context, TripPrefsKeys.KEY_DRIVE_TRACKING_PAUSED, false)) {
                PowerSaverUtil.setTrackingInactive(context);
            } else {
                PowerSaverUtil.setTrackingActive(context);
            }
        }
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each creating a manager.
     */
    public static DriveSyncManager getInstance() {
        if (instance == null) {
            synchronized (DriveSyncManager.class) {
                if (instance == null) {
                    instance = new DriveSyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listens for system power-save mode changes and logs the current mode once; if the
     * PowerManager lookup returns null, only the log line is skipped.
     */
    private void registerPowerSaverReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
        context.registerReceiver(new PowerSaverModeChangedReceiver(), intentFilter);
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        if (powerManager != null) {
            Logger2.info("IQDriveSync init Power Saving Mode check status: %b", powerManager.isPowerSaveMode());
        }
    }

    /**
     * Starting sync goes through the engine's reboot handler, not through startTracking.
     */
    public void startSync(Context context) {
        this.engine.onDeviceRebooted(context);
    }

    public void pauseSync(Context context) {
        this.engine.stopTracking(context);
    }

    public void resumeSync(Context context) {
        this.engine.startTracking(context);
    }

    public Builder getConfig() {
        return this.config;
    }

    /**
     * Counts the rows stored under "transitData". Any exception is logged and turned into -1, so
     * callers can tell a failed read from an empty store, which gives 0.
     */
    public long getBatchedTransitCount(Context context) {
        long j10;
        try {
            j10 = new UploadDatabase(context).getAllData("transitData").size();
        } catch (Exception e10) {
            Logger2.error(e10, "Exception while reading total count from upload db");
            j10 = -1;
        }
        return j10;
    }

    /**
     * Only a manager with no engine builds one. On later calls, a builder marked with
     * markInitialized is just logged, and any other builder gets an IllegalStateException.
     * validate runs before any field is written, so a builder without callbacks leaves the manager
     * uninitialized.
     */
    public void init(Builder builder, Application application) {
        if (!isInitialized()) {
            builder.validate();
            this.config = builder;
            applyPowerSaverPolicy(builder.getContext());
            registerPowerSaverReceiver(builder.getContext());
            // Each handler slot gets a one-element list, and every handler is built from the same
            // callbacks and application context.
            ArrayList arrayList = new ArrayList();
            arrayList.add(new DriveServiceEventHandler(builder.optionalFacilities, builder.getContext()));
            ArrayList arrayList2 = new ArrayList();
            arrayList2.add(new DriveErrorHandler(builder.optionalFacilities, builder.getContext()));
            ArrayList arrayList3 = new ArrayList();
            arrayList3.add(new InferredEventListener(builder.optionalFacilities, builder.getContext()));
            ArrayList arrayList4 = new ArrayList();
            arrayList4.add(new DriveFacilitiesHolder(builder.optionalFacilities));
            ArrayList arrayList5 = new ArrayList();
            arrayList5.add(new DriveStateHandler(builder.optionalFacilities));
            TorroRioConfig torroRioConfig = new TorroRioConfig(builder.context, new TorroRioUtil(), builder.clientId, new DriveSettingsManager(GsonProvider.getGson(), builder.extras), arrayList, arrayList2, arrayList3, arrayList4, arrayList5, new DriveNotificationProvider(builder.optionalFacilities, builder.getContext()));
            this.engine = new TorroRioEngine(torroRioConfig);
        } else if (builder.isInitialized()) {
            Logger2.debug("Already initialized");
        } else {
            throw new IllegalStateException("Already initialized");
        }
    }

    public boolean isInitialized() {
        return this.engine != null;
    }

    /**
     * Returns true only when the call changed state. Enabling while tracking is stopped starts it,
     * and disabling while the engine is active stops it. Every other case, such as enabling while
     * already active, does nothing and returns false.
     */
    public boolean setSyncEnabled(Context context, boolean enabled) {
        context.getApplicationContext();
        if (this.engine.isTrackingStopped(context) && enabled) {
            this.engine.startTracking(context);
            return true;
        } else if (this.engine.isTorroRioActive(context) && !enabled) {
            this.engine.stopTracking(context);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards the JSON to the engine's uploadEvent; the engine must exist, so init has to come
     * first.
     */
    public void updateConfig(JSONObject jSONObject) {
        this.engine.uploadEvent(jSONObject);
    }

    /**
     * Both branches pass the event to a DriveUtils write method. The entry count only decides
     * between writeRecordOrReport, used when isEntryAllowed accepts it, and plain writeRecord.
     */
    public void recordBtEvent(Context context, BluetoothEvent bluetoothEvent) {
        Logger2.info("IQDriveSync.recordBtEvent is called with Device name " + bluetoothEvent.getName() + " Mac address " + bluetoothEvent.getMacAddress() + " IsRegistered " + bluetoothEvent.getRegisteredState() + " Connected state " + bluetoothEvent.getConnectedState() + " Time Stamp " + bluetoothEvent.getTimeStamp());
        BluetoothEventDatabase bluetoothEventDatabase = new BluetoothEventDatabase(context);
        if (DriveUtils.isEntryAllowed(context, bluetoothEventDatabase.getEntryCount())) {
            Logger2.info("IQDriveSync.recordBtEvent isEntryAllowed is true with data count as %s", bluetoothEventDatabase.getEntryCount());
            DriveUtils.writeRecordOrReport(context, bluetoothEvent, bluetoothEventDatabase);
            return;
        }
        Logger2.info("IQDriveSync.recordBtEvent isEntryAllowed is false with data count as %s", bluetoothEventDatabase.getEntryCount());
        DriveUtils.writeRecord(bluetoothEventDatabase, bluetoothEvent);
    }

    /**
     * Uses the application context's LocalBroadcastManager, so registering here and unregistering
     * later reach the same instance whichever context the caller passes.
     */
    public void registerMainBusReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(broadcastReceiver, new IntentFilter("com.cyronia.mileiq.action.ACTION_POST_MAIN_BUS"));
    }

    /** Whether detection waits to be started once the user has signed in. */
    public boolean isStartPending(Context context) {
        // Defaults to false when the key has never been written.
        return PreferenceStore.getBoolean(context, "PREF_START_PENDING", false);
    }

    public void setStartPending(Context context, boolean pending) {
        PreferenceStore.putBoolean(context, "PREF_START_PENDING", pending, false);
    }

    public boolean isTracking(Context context) {
        context.getApplicationContext();
        return this.engine.isTorroRioActive(context);
    }

    public void unregisterMainBusReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * The three values are written with the last argument true, whereas the builder setters and
     * setStartPending pass false.
     */
    public void saveUserPrefs(Context context, String countryCode, String sessionToken, String userId) {
        context.getApplicationContext();
        PreferenceStore.putString(context, "PREF_USER_COUNTRY_CODE", countryCode, true);
        PreferenceStore.putString(context, "SESSION_TOKEN", sessionToken, true);
        PreferenceStore.putString(context, "PREF_USER_ID", userId, true);
    }
}
