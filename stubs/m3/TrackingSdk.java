package m3;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedHashMap;
import java.util.Map;

import logging.Logger2;

/**
 * Stand-in for the analytics schema inspector (the real SDK is not served). It works out the
 * schema of each event (property name to type name) and, with debugging on, logs it; it sends
 * nothing anywhere.
 */
public class TrackingSdk {

    private static boolean debugEnabled;

    private final TrackingEnvironment environment;

    /** The on-screen debugger's mode while it is shown, else null. */
    private VisualInspectorMode inspectorMode;

    public TrackingSdk(String apiKey, Application application, TrackingEnvironment environment) {
        this.environment = environment;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public Map<String, String> trackSchemaFromEvent(String eventName, Map<String, ?> properties) {
        Map<String, String> schema = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : properties.entrySet()) {
            Object v = e.getValue();
            schema.put(e.getKey(), v == null ? "null" : v instanceof Number ? "number" : v instanceof Boolean ? "boolean"
                    : v instanceof java.util.List ? "list" : "string");
        }
        if (debugEnabled || inspectorMode != null) {
            Logger2.debug("Schema of %s (%s): %s", eventName, environment, schema);
        }
        return schema;
    }

    /** Shows the debugger over the activity: from now on each event's schema is logged. */
    public void showVisualInspector(Activity activity, VisualInspectorMode mode) {
        inspectorMode = mode;
        Logger2.debug("Event debugger shown (%s) on %s", mode, activity.getClass().getSimpleName());
    }

    public void hideVisualInspector(Activity activity) {
        inspectorMode = null;
        Logger2.debug("Event debugger hidden on %s", activity.getClass().getSimpleName());
    }
}
