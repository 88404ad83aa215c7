/*
 * Bundles the per-app settings for the sign-in calls, and an instance is passed to every server
 * call of AuthApi. Device details are read at construction and again in beforeRequest. The realm
 * and the host are looked up afresh on each getter call, so changes to them reach the next call
 * without a new session.
 */
package api;

import android.content.Context;

import com.cyronia.mileiq.service.ServerConfig;

import java.util.concurrent.Executor;

import app.prefs.PreferenceStore;
import app.util.DeviceInfoProvider;
import bolts.Task;
import okhttp3.OkHttpClient;

/**
 * What the sign-in calls need from the app: its context, the application id and API key sent in
 * every request, the device, the HTTP client and the hosts (the API host from ServerConfig).
 */
public class ApiSession {
    private final Context context;
    private final String applicationId;
    private final String apiKey;
    private DeviceDetails deviceDetails;
    /**
     * Created once per session and handed out unchanged by getHttpClient.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    public ApiSession(Context context, String applicationId, String apiKey) {
        // Keeps the application context, so a session built from an Activity doesn't hold that
        // Activity.
        this.context = context.getApplicationContext();
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        // The first read passes null; beforeRequest later passes the current details back in.
        this.deviceDetails = DeviceInfoProvider.withDeviceInfo(this.context, null);
    }

    /**
     * Runs before each call: takes the device details afresh, so a new app version or device id
     * is what the call sends.
     */
    public void beforeRequest() {
        deviceDetails = DeviceInfoProvider.withDeviceInfo(context, deviceDetails);
    }

    public Context getContext() {
        return context;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public DeviceDetails getDeviceDetails() {
        return deviceDetails;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public String getAccountBaseUrl() {
        return ServerConfig.getApiUrl();
    }

    /**
     * Both base URLs resolve to the same API host.
     */
    public String getAuthBaseUrl() {
        return ServerConfig.getApiUrl();
    }

    /**
     * The calls run on this executor, off the main thread.
     */
    public Executor getCallbackExecutor() {
        return Task.BACKGROUND_EXECUTOR;
    }

    /**
     * The realm the user signs in to (1 by default; 2 and 3 are the alternate realms).
     */
    public int getState() {
        // PREF_REALM is read from preferences on each call, not cached.
        return PreferenceStore.getInt(context, "PREF_REALM", 1);
    }
}
