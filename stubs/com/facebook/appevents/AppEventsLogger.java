package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Stand-in for the social network's app-events logger (not served): logs events to logcat. */
public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d("AppEvents", eventName);
    }
}
