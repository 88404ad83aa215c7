package com.segment.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for a second customer-data-pipeline SDK (not served): logs events to logcat. */
public class Analytics {

    private static Analytics instance;

    public static synchronized Analytics with(Context context, String writeKey) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void track(String event, Map<String, Object> properties) {
        Log.d("DataPipeline2", event + " " + properties);
    }
}
