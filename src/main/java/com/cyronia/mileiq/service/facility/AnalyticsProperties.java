/*
 * Builds analytics properties by chaining put calls, each of which returns the same object. from
 * copies every top-level key of a JSONObject into a new instance, with the value that opt returns.
 */
package com.cyronia.mileiq.service.facility;

import org.json.JSONObject;

import app.prefs.JsonParameters;

/** Event properties built up name by name (app.prefs.JsonParameters under the legacy name). */
public class AnalyticsProperties extends JsonParameters {

    /**
     * Protected, so outside callers must go through create or from.
     */
    protected AnalyticsProperties() {
    }

    public static AnalyticsProperties create() {
        return new AnalyticsProperties();
    }

    /**
     * This works in one expression because the put override returns this.
     */
    public static AnalyticsProperties create(String name, Object value) {
        return create().put(name, value);
    }

    /** Adds to the given properties (changing that object). */
    public static AnalyticsProperties from(JSONObject json) {
        AnalyticsProperties props = new AnalyticsProperties();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every top-level key is copied with its value as opt gives it.
            props.put(key, json.opt(key));
        }
        return props;
    }

    /**
     * The override narrows the return type to this class, so chained calls keep the create and
     * from type.
     */
    @Override
    public AnalyticsProperties put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
