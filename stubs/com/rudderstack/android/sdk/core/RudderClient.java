/*
 * Creates one shared client on the first call and ignores the context and write key on every call.
 */
package com.rudderstack.android.sdk.core;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for a customer-data-pipeline SDK (not served): logs events to logcat. */
public class RudderClient {

    private static RudderClient instance;

    public static synchronized RudderClient getInstance(Context context, String writeKey) {
        if (instance == null) {
            instance = new RudderClient();
        }
        return instance;
    }

    public void track(String event, Map<String, Object> properties) {
        Log.d("DataPipeline", event + " " + properties);
    }
}
