/*
 * Fluent builder over a JSONObject: create or wrap one, chain put calls, then take the object with
 * toJson. A failed put is logged and skipped, so a chain never throws and the remaining keys are
 * still added.
 */
package app.prefs;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

public class JsonParameters {
    private JSONObject json;

    protected JsonParameters() {
        json = new JSONObject();
    }

    public static JsonParameters wrap(JSONObject json) {
        JsonParameters wrapper = new JsonParameters();
        // The given object is kept by reference, so later puts also change the caller's object.
        wrapper.json = json;
        return wrapper;
    }

    public JsonParameters put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.i(e, "JSONParameters");
        }
        return this;
    }

    public static JsonParameters create() {
        return new JsonParameters();
    }

    public JSONObject toJson() {
        return json;
    }
}
