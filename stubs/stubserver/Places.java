// Stand-in backend (see StubServer): the place search the app's address lookup calls
// ({location}/places/autocomplete, /details, /current). Holds a small table of addresses (more are
// added with StubServer.addPlace), matches typed text against them, nearest first, and names the
// places around the last position the server was sent.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every typed word, split on spaces and commas, must appear somewhere in the place's name plus
 * address, and blank or null input matches nothing. The country filter compares case-insensitively
 * with countryCode, and at most five predictions come back. current lists every place within half
 * a mile, with a likelihood that falls linearly from 1 at the position to 0 at the edge; for
 * example, 0.25 miles gives 0.5. details and current hand out deep copies, so callers cannot
 * change the table.
 */
final class Places {
    private static final int MAX_PREDICTIONS = 5;
    private static final double NEARBY_MILES = 0.5;

    private final Map<String, JsonObject> byId = new LinkedHashMap<>();

    Places() {
        add("p-springfield-main", "100 Main Street", "100", "Main Street", "Springfield", "IL", "US", "United States", "62701", 39.8017, -89.6436);
        add("p-springfield-oak", "25 Oak Avenue", "25", "Oak Avenue", "Springfield", "IL", "US", "United States", "62704", 39.7990, -89.6540);
        add("p-riverside-market", "8 Market Street", "8", "Market Street", "Riverside", "CA", "US", "United States", "92501", 33.9806, -117.3755);
        add("p-harbour-king", "200 King Street West", "200", "King Street West", "Toronto", "ON", "CA", "Canada", "M5H 3T4", 43.6480, -79.3860);
        add("p-high-street", "12 High Street", "12", "High Street", "Oxford", "England", "GB", "United Kingdom", "OX1 4AP", 51.7520, -1.2577);
    }

    /** Adds a place; the address and its parts are what a place-details answer carries. */
    String add(String id, String name, String number, String street, String city, String state, String countryCode,
               String country, String postalCode, double lat, double lng) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("name", name);
        p.addProperty("address", number + " " + street + ", " + city + ", " + state + " " + postalCode + ", " + country);
        p.addProperty("countryCode", countryCode);
        p.addProperty("lat", lat);
        p.addProperty("lng", lng);
        JsonArray components = new JsonArray();
        component(components, number, "street_number");
        component(components, street, "route");
        component(components, city, "locality");
        component(components, state, "administrative_area_level_1");
        component(components, country, "country");
        component(components, postalCode, "postal_code");
        p.add("addressComponents", components);
        byId.put(id, p);
        return id;
    }

    private static void component(JsonArray components, String name, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        JsonArray types = new JsonArray();
        types.add(type);
        c.add("types", types);
        components.add(c);
    }

    /** Places whose name or address holds every word typed, in the country asked for, nearest first. */
    JsonArray autocomplete(String input, String country, double[] origin) {
        String[] words = input == null ? new String[0] : input.trim().toLowerCase(Locale.ROOT).split("[\\s,]+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : byId.values()) {
            String text = (p.get("name").getAsString() + " " + p.get("address").getAsString()).toLowerCase(Locale.ROOT);
            boolean all = input != null && !input.trim().isEmpty();
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all && (country == null || country.equalsIgnoreCase(p.get("countryCode").getAsString()))) {
                found.add(p);
            }
        }
        if (origin != null) {
            found.sort(Comparator.comparingDouble(p -> Drives.miles(origin, at(p))));
        }
        JsonArray out = new JsonArray();
        for (JsonObject p : found.subList(0, Math.min(MAX_PREDICTIONS, found.size()))) {
            JsonObject prediction = new JsonObject();
            prediction.add("placeId", p.get("id"));
            prediction.add("fullText", p.get("address"));
            prediction.add("primaryText", p.get("name"));
            out.add(prediction);
        }
        return out;
    }

    /** The place with this id, or null. */
    JsonObject details(String id) {
        JsonObject p = id == null ? null : byId.get(id);
        return p == null ? null : p.deepCopy();
    }

    /** The places within half a mile of where the device last was, likeliest (nearest) first. */
    JsonArray current(double[] position) {
        List<JsonObject> near = new ArrayList<>();
        if (position != null) {
            for (JsonObject p : byId.values()) {
                if (Drives.miles(position, at(p)) <= NEARBY_MILES) {
                    near.add(p);
                }
            }
            near.sort(Comparator.comparingDouble(p -> Drives.miles(position, at(p))));
        }
        JsonArray out = new JsonArray();
        for (JsonObject p : near) {
            JsonObject likelihood = new JsonObject();
            likelihood.addProperty("likelihood", Drives.round(1 - Drives.miles(position, at(p)) / NEARBY_MILES));
            likelihood.add("place", p.deepCopy());
            out.add(likelihood);
        }
        return out;
    }

    private static double[] at(JsonObject p) {
        return new double[]{p.get("lat").getAsDouble(), p.get("lng").getAsDouble()};
    }
}
