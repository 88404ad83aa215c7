/*
 * Routes service errors to one static listener, which report creates on first use and then calls
 * for every error. The listener logs the exception together with the endpoint and the response
 * tag.
 */
package app.prefs;

import android.content.Context;

import logging.Logger;

public class ServiceErrorLogger {
    private static ErrorListener listener;

    public interface ErrorListener {
        void onError(Context context, String apiEndpoint, String responseTag, Exception e, long elapsedMillis);
    }

    public static void report(Context context, String apiEndpoint, String responseTag, Exception e, long elapsedMillis) {
        // The listener starts null, so the first report builds the logging listener before
        // forwarding to it.
        if (listener == null) {
            initListener();
        }
        listener.onError(context, apiEndpoint, responseTag, e, elapsedMillis);
    }

    private static void logError(Context context, String apiEndpoint, String responseTag, Exception e, long elapsedMillis) {
        // Fills the two %s slots with the endpoint and the response tag, in that order.
        Logger.i(e, "Service error: type=%s obj=%s", apiEndpoint, responseTag);
    }

    private static void initListener() {
        listener = (context, apiEndpoint, responseTag, e, elapsedMillis) -> logError(context, apiEndpoint, responseTag, e, elapsedMillis);
    }
}
