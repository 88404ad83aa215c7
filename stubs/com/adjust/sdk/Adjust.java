/*
 * Only logs events; the real Adjust SDK sends them to its servers.
 */
package com.adjust.sdk;

import android.util.Log;

/** Stand-in for the attribution SDK (not served): remembers its configuration and whether the app is in front, logs events to logcat. */
public final class Adjust {

    private static AdjustConfig config;
    private static boolean resumed;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config != null) {
            Log.d("Attribution", event.eventToken + " " + event.partnerParameters);
        }
    }
}
