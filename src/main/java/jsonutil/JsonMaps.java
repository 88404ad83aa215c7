/*
 * Turns the top level of a JSON object into an ordered map of strings.
 */
package jsonutil;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** JSON to query-parameter helpers. */
public final class JsonMaps {

    private JsonMaps() {
    }

    /** Each top-level key with its value as text (nested objects as their JSON text). */
    public static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // String.valueOf turns JSONObject.NULL into "null" and nested values into their JSON
            // text, e.g. {"a":1} gives a="1".
            map.put(key, String.valueOf(json.opt(key)));
        }
        return map;
    }
}
