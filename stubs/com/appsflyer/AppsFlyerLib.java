package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/** Stand-in for the install-attribution SDK (not served): keeps the customer id and a generated install id, logs events to logcat. */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /**
     * A new random id each time the process starts; the real SDK keeps one id per install.
     */
    private final String installId = UUID.randomUUID().toString();
    private String customerUserId;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public String getAppsFlyerUID(Context context) {
        return installId;
    }

    public void logSession(Context context) {
        logEvent(context, "session", null);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (debugLog) {
            Log.d("Attribution", eventName + " " + eventValues + " user=" + customerUserId);
        }
    }
}
