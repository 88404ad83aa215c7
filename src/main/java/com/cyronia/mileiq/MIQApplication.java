package com.cyronia.mileiq;

import android.app.Application;
import android.content.Context;

import api.ApiSession;

import app.analytics2.ApiClient;
import app.analytics2.UserManager;
import app.common.AppInitializer;
import app.common.AppVersionProvider;
import app.prefs.DeviceId;

import com.cyronia.mileiq.service.v2.BuildConfig;
import com.google.gson.Gson;

/**
 * The application: configures the API clients and restores the signed-in user.
 * <p>
 * For now it extends Application: it becomes {@code extends Hilt_MIQApplication implements
 * Configuration.Provider} (graph-injected fields, the worker factory, drive detection started with
 * the injected telemetry) when DaggerAppComponent is in the build.
 */
public class MIQApplication extends Application {
    private static MIQApplication instance;

    private final AppInitializer initializer = new AppInitializer() {
    };

    private ApiSession serviceConfig;

    /**
     * The session the sign-in calls are made with.
     */
    public static ApiSession getServiceConfig() {
        return instance.serviceConfig;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        initializer.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        instance = this;
        serviceConfig = new ApiSession(this, BuildConfig.MILEIQ_APP_ID, BuildConfig.MILEIQ_API_KEY);
        super.onCreate();
        initializer.enableCrashReporting(this);

        int appVersion = Integer.parseInt(new AppVersionProvider().getAppVersion());
        DeviceId.createIfMissing(this);
        ApiClient.configure(appVersion, BuildConfig.MILEIQ_APP_ID, BuildConfig.MILEIQ_API_KEY, DeviceId.toIdString(), new Gson());
        // The stored user and session, so a signed-in user stays signed in across starts.
        UserManager.getInstance().init(serviceConfig);
    }
}
