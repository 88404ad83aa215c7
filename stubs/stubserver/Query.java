// Stand-in backend (see StubServer): the Parse-style query language the app sends to the stand-in
// server: `where` ($in, $nin, $ne, $gt, $gte, $lt, $lte, $exists, equality, dates and
// pointers), `order`, `skip` and `limit`, plus the JSON date, pointer and query-string helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Filters, sorts and pages lists of Gson JSON objects by request parameters. apply parses the
 * where JSON and keeps each object for which matches holds on every field. It then chains one
 * comparator per comma-separated order key, where a leading minus reverses that key, and cuts the
 * skip/limit window, clamped so it never runs past the list. Equality and ordering both go through
 * compare, which puts absent or JSON-null values first, orders two numbers numerically, two values
 * that both read as instants (unless both are numbers) by millis, booleans as booleans, and
 * everything else as text; same overrides this so that pointers match only on objectId. The other
 * static helpers build date, pointer and results JSON and decode a raw query string into a map in
 * which a repeated key keeps its last value.
 */
final class Query {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int DEFAULT_LIMIT = 1000;

    private Query() {
    }

    /** Filters with `where`, sorts by `order`, then pages with `skip` and `limit`. */
    static List<JsonObject> apply(List<JsonObject> objects, Map<String, String> params) {
        String whereText = params.get("where");
        JsonObject where = whereText == null ? new JsonObject() : JsonParser.parseString(whereText).getAsJsonObject();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : objects) {
            if (matches(o, where)) {
                out.add(o);
            }
        }
        String order = params.get("order");
        if (order != null && !order.isEmpty()) {
            Comparator<JsonObject> cmp = null;
            for (String key : order.split(",")) {
                String field = key.trim().startsWith("-") ? key.trim().substring(1) : key.trim();
                Comparator<JsonObject> c = (a, b) -> compare(a.get(field), b.get(field));
                c = key.trim().startsWith("-") ? c.reversed() : c;
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            out.sort(cmp);
        }
        int skip = Math.min(intParam(params, "skip", 0), out.size());
        int limit = intParam(params, "limit", DEFAULT_LIMIT);
        return new ArrayList<>(out.subList(skip, Math.min(out.size(), skip + Math.max(limit, 0))));
    }

    static boolean matches(JsonObject o, JsonObject where) {
        for (Map.Entry<String, JsonElement> e : where.entrySet()) {
            if (!matchesField(o.get(e.getKey()), e.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesField(JsonElement value, JsonElement cond) {
        if (!isOperatorObject(cond)) {
            return same(value, cond);
        }
        for (Map.Entry<String, JsonElement> op : cond.getAsJsonObject().entrySet()) {
            JsonElement arg = op.getValue();
            boolean ok;
            switch (op.getKey()) {
                case "$in": ok = in(value, arg); break;
                case "$nin": ok = !in(value, arg); break;
                case "$ne": ok = !same(value, arg); break;
                case "$gt": ok = present(value) && compare(value, arg) > 0; break;
                case "$gte": ok = present(value) && compare(value, arg) >= 0; break;
                case "$lt": ok = present(value) && compare(value, arg) < 0; break;
                case "$lte": ok = present(value) && compare(value, arg) <= 0; break;
                case "$exists": ok = present(value) == arg.getAsBoolean(); break;
                default: ok = true;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    // An empty object counts as "no constraint": the app drops a null "$in" array and sends {}.
    private static boolean isOperatorObject(JsonElement cond) {
        if (cond == null || !cond.isJsonObject()) {
            return false;
        }
        JsonObject c = cond.getAsJsonObject();
        return c.size() == 0 || c.keySet().iterator().next().startsWith("$");
    }

    private static boolean in(JsonElement value, JsonElement list) {
        if (list == null || !list.isJsonArray()) {
            return false;
        }
        for (JsonElement item : list.getAsJsonArray()) {
            if (same(value, item)) {
                return true;
            }
        }
        return false;
    }

    static boolean present(JsonElement e) {
        return e != null && !e.isJsonNull();
    }

    /** Equality as the server sees it: pointers by objectId, dates by instant, numbers by value. */
    static boolean same(JsonElement a, JsonElement b) {
        if (!present(a) || !present(b)) {
            return !present(a) && !present(b);
        }
        if (b.isJsonObject() && b.getAsJsonObject().has("objectId")) {
            return a.isJsonObject() && a.getAsJsonObject().has("objectId")
                    && a.getAsJsonObject().get("objectId").equals(b.getAsJsonObject().get("objectId"));
        }
        return compare(a, b) == 0;
    }

    /** Orders numbers numerically, dates (typed or ISO strings) by time, the rest as text. */
    static int compare(JsonElement a, JsonElement b) {
        if (!present(a) || !present(b)) {
            return Boolean.compare(present(a), present(b));
        }
        Long ta = millis(a), tb = millis(b);
        if (ta != null && tb != null && !(isNumber(a) && isNumber(b))) {
            return Long.compare(ta, tb);
        }
        if (isNumber(a) && isNumber(b)) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isBoolean() && b.isJsonPrimitive()) {
            return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
        }
        return (a.isJsonPrimitive() ? a.getAsString() : a.toString())
                .compareTo(b.isJsonPrimitive() ? b.getAsString() : b.toString());
    }

    private static boolean isNumber(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
    }

    /** The instant a value names: {"__type":"Date","iso":...}, an ISO string or epoch millis; else null. */
    static Long millis(JsonElement e) {
        if (!present(e)) {
            return null;
        }
        if (e.isJsonObject() && e.getAsJsonObject().has("iso")) {
            return millis(e.getAsJsonObject().get("iso"));
        }
        if (isNumber(e)) {
            return e.getAsLong();
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.length() < 10 || !Character.isDigit(s.charAt(0)) || s.charAt(4) != '-') {
                return null;
            }
            try {
                return ISO8601Utils.parse(s, new ParsePosition(0)).getTime();
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    static String iso(long millis) {
        return ISO8601Utils.format(new Date(millis), true);
    }

    static JsonObject date(long millis) {
        JsonObject d = new JsonObject();
        d.addProperty("__type", "Date");
        d.addProperty("iso", iso(millis));
        return d;
    }

    static JsonObject pointer(String className, String objectId) {
        JsonObject p = new JsonObject();
        p.addProperty("__type", "Pointer");
        p.addProperty("className", className);
        p.addProperty("objectId", objectId);
        return p;
    }

    static JsonObject results(JsonElement results) {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.add("results", results);
        return r;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static Map<String, String> params(String rawQuery) {
        Map<String, String> out = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return out;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    static int intParam(Map<String, String> params, String key, int fallback) {
        try {
            return params.containsKey(key) ? Integer.parseInt(params.get(key).trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
