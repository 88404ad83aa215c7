/*
 * Base startup hooks: attachBaseContext does nothing here, and enableCrashReporting turns on
 * Crashlytics collection without using its application argument.
 */
package app.common;

import android.app.Application;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class AppInitializer {

    public void attachBaseContext(Context base) {
    }

    public void enableCrashReporting(final Application application) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
}
