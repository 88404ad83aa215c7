package com.braze;

import android.content.Context;
import android.util.Log;

import com.braze.models.outgoing.BrazeProperties;

/** Stand-in for the engagement SDK (push, content cards, custom events; not served): keeps the current user, logs events to logcat. */
public class Braze {

    private static Braze instance;

    private BrazeUser currentUser = new BrazeUser(null);

    public static synchronized Braze getInstance(Context context) {
        if (instance == null) {
            instance = new Braze();
        }
        return instance;
    }

    public void changeUser(String userId) {
        // Replaces the user even for a null or unchanged id; the real SDK ignores both.
        currentUser = new BrazeUser(userId);
    }

    public BrazeUser getCurrentUser() {
        return currentUser;
    }

    public void logCustomEvent(String eventName, BrazeProperties properties) {
        Log.d("Engagement", eventName + " " + properties);
    }

    /** Marks the start of an activity's session: logged like the events. */
    public void openSession(android.app.Activity activity) {
        Log.d("Engagement", "session open " + activity.getClass().getSimpleName());
    }

    public void closeSession(android.app.Activity activity) {
        Log.d("Engagement", "session close " + activity.getClass().getSimpleName());
    }
}
