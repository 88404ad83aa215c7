package com.braze.models.outgoing;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the engagement SDK's event properties (not served): a JSON object of name/value pairs. */
public class BrazeProperties {

    private final JSONObject json;

    public BrazeProperties() {
        this(new JSONObject());
    }

    public BrazeProperties(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public BrazeProperties addProperty(String key, Object value) {
        try {
            // Skips the real SDK's checks on key names and value types.
            json.put(key, value);
        } catch (JSONException ignored) {
            // a key that JSON refuses is left out
        }
        return this;
    }

    public JSONObject getPropertiesJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
