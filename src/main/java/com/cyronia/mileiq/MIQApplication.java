/*
 * onCreate is the start-up sequence. It records the instance and the sign-in session and lets the
 * base class inject the fields below. It then sets up logging, the HTTP and API clients, the
 * stored user, analytics, the upload queue and the notification channels, and last hands the
 * drive-sync engine its listener and event relay. The order matters because later steps read
 * values made by earlier ones: appVersion, the device id and the injected managers.
 * getWorkManagerConfiguration gives WorkManager the injected worker factory.
 */
package com.cyronia.mileiq;

import android.content.Context;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.work.Configuration;

import api.ApiSession;

import analytics.TripTracker;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.ApiClient;
import app.analytics2.HttpClientHolder;
import app.analytics2.UserManager;
import app.util.AppLog;
import app.util.HttpClientProvider;
import app.common.AppInitializer;
import app.common.AppVersionProvider;
import app.prefs.DeviceId;
import app.report.LaunchDarklyManager;
import app.telemetry.InitializationTelemetry;
import app.remote.DataUploader;
import app.trip.prefs.DriveSyncManager;
import app.util.NotificationHelper;
import app.upload2.UploadDataManager;

import com.cyronia.mileiq.drivelist.EventsReceiver;
import com.cyronia.mileiq.service.v2.BuildConfig;
import com.google.gson.Gson;

import logging.Logger2;

import transitdata.TransitDataManager;

/**
 * The application: builds the dependency graph (through {@link Hilt_MIQApplication}), configures
 * the API clients, restores the signed-in user and starts drive detection.
 */
public class MIQApplication extends Hilt_MIQApplication implements Configuration.Provider {
    /**
     * Set at the start of onCreate; getServiceConfig reads it, so calling that before onCreate
     * throws a NullPointerException.
     */
    private static MIQApplication instance;

    /**
     * An AppInitializer subclass with no overrides, used for base-context setup and crash
     * reporting.
     */
    private final AppInitializer initializer = new AppInitializer() {
    };

    private ApiSession serviceConfig;

    /**
     * The fields below are package-private so MiqApplicationMembersInjector can set them; they
     * stay null until super.onCreate has run.
     */
    LaunchDarklyManager launchDarklyManager;

    TransitDataManager transitDataManager;

    TripTracker tripTracker;

    InitializationTelemetry initializationTelemetry;

    HiltWorkerFactory workerFactory;

    /**
     * The session the sign-in calls are made with.
     */
    public static ApiSession getServiceConfig() {
        return instance.serviceConfig;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is attached before the
        // initializer sees it.
        initializer.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        instance = this;
        serviceConfig = new ApiSession(this, BuildConfig.MILEIQ_APP_ID, BuildConfig.MILEIQ_API_KEY);
        // Injects the fields above from the graph.
        super.onCreate();
        initializer.enableCrashReporting(this);
        AppLog.initLogging(this, AppLog.logLevel);

        // parseInt throws NumberFormatException when the version string is not a plain integer,
        // which stops start-up.
        int appVersion = Integer.parseInt(new AppVersionProvider().getAppVersion());
        // Made before DeviceId.toIdString is read for ApiClient below.
        DeviceId.createIfMissing(this);
        // One client serves the default, alternate and streaming calls.
        okhttp3.OkHttpClient httpClient = HttpClientProvider.createClient();
        HttpClientHolder.setClients(httpClient, httpClient, httpClient);
        ApiClient.configure(appVersion, BuildConfig.MILEIQ_APP_ID, BuildConfig.MILEIQ_API_KEY, DeviceId.toIdString(), new Gson());
        // The stored user and session, so a signed-in user stays signed in across starts.
        UserManager.getInstance().init(serviceConfig);
        // The analytics SDKs and their event destinations.
        AnalyticsCoreManager.getInstance().init(this);

        // The upload queue: records are saved by DataUploader; the queue's retry telemetry is logged.
        UploadDataManager.INSTANCE.initialize(new DataUploader(), ApiClient.executor, properties ->
                Logger2.info("upload queue: %s %s %s", properties.getStringValues(), properties.getLongValues(), properties.getBooleanValues()));
        UploadDataManager.INSTANCE.addUploadJobCreator(this);
        UploadDataManager.INSTANCE.registerLifecycleCallbacks(this);

        // The channels the app's notifications, the detection service's among them, are posted to.
        NotificationHelper.createNotificationChannels(this);
        // Runs after super.onCreate, since TorroRioListener takes the injected transitDataManager,
        // tripTracker and initializationTelemetry; the parsed appVersion becomes the engine's
        // software version code.
        DriveSyncManager.getInstance().init(new DriveSyncManager.Builder(this)
                .setSoftwareVersionCode(appVersion)
                .setOptionalDriveFacilities(new TorroRioListener(this, transitDataManager, tripTracker, initializationTelemetry)), this);
        // Events the detection engine sends as local broadcasts reach the event bus through this relay.
        DriveSyncManager.getInstance().registerMainBusReceiver(this, new EventsReceiver());
    }

    /**
     * Workers are made by the graph's worker factory, so they get their injected arguments.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Builds a new Configuration on each call from the worker factory injected in onCreate.
        return new Configuration.Builder().setWorkerFactory(workerFactory).build();
    }
}
