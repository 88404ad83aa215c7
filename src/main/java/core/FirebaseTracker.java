/*
 * Sends a named event with no properties through trackFirebaseEvent, turning spaces into
 * underscores first; for example, "Drive Saved" becomes "Drive_Saved".
 */
package core;

import android.content.Context;

import java.util.Collections;

import app.analytics2.AnalyticsCoreManager;

/** Events for the app-analytics SDK. */
public final class FirebaseTracker {

    private FirebaseTracker() {
    }

    public static void logEvent(Context context, String event) {
        AnalyticsCoreManager.getInstance().trackFirebaseEvent(event.replace(' ', '_'), Collections.emptyMap());
    }
}
