/*
 * canShowFeatureTour compares the announced page with the one last marked shown. showFeatureTour
 * probes the announced page with a HEAD request before the tour is offered. showFeature opens the
 * page and records it as shown, which keeps canShowFeatureTour false until a different page is
 * announced.
 */
package com.cyronia.mileiq.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.ServerConfig;
import com.cyronia.mileiq.service.facility.PreferenceStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The new-feature tour: the dashboard page that the server settings announce as the latest
 * feature (PREF_LATEST_FEATURE), shown once per announced page in WebViewActivity.
 */
public class ActivityLauncher {
    private static final String PREF_LATEST_FEATURE = "PREF_LATEST_FEATURE";
    private static final String PREF_FEATURE_TOUR_SHOWN = "PREF_FEATURE_TOUR_SHOWN";

    public interface FeatureTourListener {
        void onFeatureReady();

        void onFeatureFailed(int response);
    }

    /** Whether a feature page is announced that the user has not been shown yet. */
    public static boolean canShowFeatureTour(Context context) {
        String feature = PreferenceStore.getLatestFeature(context);
        // A null announced page gives false; with a page announced and nothing marked shown, the
        // stored value is null and the result is true.
        return feature != null && !feature.equals(PreferenceStore.getString(context, PREF_FEATURE_TOUR_SHOWN, null));
    }

    /**
     * Checks on a background thread that the announced page answers. The listener hears on the
     * main thread: ready on a 2xx answer, else failed with the HTTP status (0 when no page is
     * announced or the server can't be reached).
     */
    public static void showFeatureTour(final String name, SharedPreferences prefs, final FeatureTourListener listener) {
        final String feature = prefs.getString(PREF_LATEST_FEATURE, null);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // With no page announced the listener is called straight away with 0, before any thread
        // starts.
        if (feature == null) {
            listener.onFeatureFailed(0);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                try {
                    HttpURLConnection connection =
                            (HttpURLConnection) new URL(ServerConfig.getBaseUrl() + "/" + feature).openConnection();
                    connection.setRequestMethod("HEAD");
                    // getResponseCode returns -1 when the reply is not valid HTTP, which reaches
                    // the listener as a failure with -1.
                    code = connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    // Any IOException, a failed connect among them, reports 0.
                    code = 0;
                }
                final int response = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 200 to 299 count as ready: 204 opens the tour, while 300 or 404
                        // report failure with that code.
                        if (response >= 200 && response < 300) {
                            listener.onFeatureReady();
                        } else {
                            listener.onFeatureFailed(response);
                        }
                    }
                });
            }
        }, "FeatureTour-" + name).start();
    }

    /**
     * Shows the announced feature page for the signed-in user (userInfo, the stored user; nothing
     * opens without one) and marks that page shown. name tells the page which tour opened it.
     */
    public static void showFeature(Activity activity, String name, String userInfo, int requestCode) {
        String feature = PreferenceStore.getLatestFeature(activity);
        // Without an announced page or a stored user nothing opens and nothing is marked shown.
        if (feature == null || userInfo == null) {
            return;
        }
        // Marked shown before the activity starts, so the page counts as shown even if the user
        // leaves it at once.
        PreferenceStore.putString(activity, PREF_FEATURE_TOUR_SHOWN, feature, false);
        activity.startActivityForResult(
                WebViewActivity.createIntent(activity, feature, R.string.help_whats_new, name), requestCode);
    }
}
