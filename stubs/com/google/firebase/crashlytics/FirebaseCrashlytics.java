package com.google.firebase.crashlytics;

import android.util.Log;

/** Stand-in for the crash-reporting SDK (needs Google services config; not loaded here): writes to logcat. */
public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled = true;
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void log(String message) {
        if (collectionEnabled) {
            Log.i("Crash", message);
        }
    }

    public void recordException(Throwable t) {
        if (collectionEnabled) {
            // Nothing is uploaded, unlike Crashlytics, which sends recorded non-fatals with its
            // next report.
            Log.w("Crash", "non-fatal for " + userId, t);
        }
    }
}
