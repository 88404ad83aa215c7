package app.callbacks;

import android.content.Context;

import org.json.JSONObject;

/**
 * Interface for managing reporting and analytics.
 *
 * Defines methods for logging events, sending reports, and controlling event publishing.
 */
public interface ReportingListener {


    /**
     * @return an integer to represent the priority of the Listener.
     */
    int getPriority();

    /**
     * Log an event for a given category.
     *
     * @param category    - the category
     * @param subcategory - the subcategory
     * @param exception   - the exception
     * @param count       - optional count
     * @param bytes       - optional byte count
     * @param properties  - optional JSON properties
     */
    void logEvent(String category, String subcategory, Exception exception, Integer count,
                  Long bytes, JSONObject properties);

    /**
     * Get whether or not reporting is enabled
     *
     * @return true or false
     */
    boolean isEnabled();

    /**
     * Enable or disable publishing events
     *
     * @param enabled - true or false
     */
    void setEnabled(boolean enabled);

    /**
     * @return - whether the provider is ready
     */
    boolean isReady();

    /**
     * Send a report for the logged events.
     */
    void sendReport(Context context, boolean useGzip);

    /**
     * @return - the number of retry attempts
     */
    int getRetryCount();

    /**
     * @return - the maximum number of attempts
     */
    int getMaxAttempts();

}
