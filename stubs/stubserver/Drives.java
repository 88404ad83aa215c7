// Stand-in backend (see StubServer): the mileage work of the stand-in server. Turns uploaded
// transit data into drives (unclassified unless work hours or an auto-classified route classify
// them), computes month statistics, report totals and frequent
// routes from the stored drives, joins and splits drives, applies work hours, and holds the small
// rate table.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class Drives {
    // Drive state codes: 0 unclassified, 1 classified, 2 and 10 reported; any other code is a
    // deleted drive or a not-a-drive. Categories: 0 unclassified, 1 personal, 2 business.
    static final int UNCLASSIFIED = 0, CLASSIFIED = 1, REPORTED = 2, REPORTED_TEAM = 10;
    static final int PERSONAL = 1, BUSINESS = 2;
    static final int JOINED_ORIGIN = 2;
    static final int FREE_DRIVES = 40;
    static final int ROUTE_CLASSIFICATIONS_TO_PROMPT = 3; // like classifications in a row before the frequent-drive prompt
    private static final double EARTH_RADIUS_MILES = 3958.8;
    private static final double SAME_PLACE_MILES = 0.125; // about 200 m
    private static final double MILES_PER_KM = 0.621371;

    private Drives() {
    }

    // ---- rates: country -> {units, business per unit, slab-2 business, personal, medical/moving, charity}
    private static final Map<String, Object[]> RATES = new LinkedHashMap<>();

    static {
        RATES.put("US", new Object[]{"mi", 0.70, 0.70, 0.21, 0.21, 0.14});
        RATES.put("CA", new Object[]{"km", 0.72, 0.66, 0.0, 0.0, 0.0});
        RATES.put("GB", new Object[]{"mi", 0.45, 0.25, 0.0, 0.0, 0.0});
    }

    /** Whether the stand-in keeps rates for a country (no country means the default, US). */
    static boolean hasRates(String country) {
        return country == null || RATES.containsKey(country.toUpperCase());
    }

    private static Object[] rateRow(String country) {
        return RATES.getOrDefault(country == null ? "US" : country.toUpperCase(), RATES.get("US"));
    }

    /**
     * The rates record the app reads from /1/rates/getLatestRates. Values are sent per mile; the
     * units field tells the app to show them per kilometre (it converts them itself).
     */
    static JsonObject rates(String country, int year) {
        Object[] r = rateRow(country).clone();
        for (int i = 1; i < r.length; i++) {
            r[i] = "km".equals(r[0]) ? round((Double) r[i] / MILES_PER_KM, 4) : r[i];
        }
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("automobile", (Double) r[1]);
        vehicle.addProperty("automobile_slab_2", (Double) r[2]);
        vehicle.addProperty("motorcycle", (Double) r[1]);
        vehicle.addProperty("motorcycle_slab_2", (Double) r[2]);
        vehicle.addProperty("bicycle", 0.0);
        vehicle.addProperty("bicycle_slab_2", 0.0);
        JsonObject business = new JsonObject();
        business.addProperty("default", (Double) r[1]);
        business.addProperty("ge_3125", (Double) r[2]);
        business.add("vehicle", vehicle);
        JsonObject personal = new JsonObject();
        personal.addProperty("default", (Double) r[3]);
        personal.addProperty("medical", (Double) r[4]);
        personal.addProperty("moving", (Double) r[4]);
        personal.addProperty("charity", (Double) r[5]);
        JsonObject values = new JsonObject();
        values.add("business", business);
        values.add("personal", personal);
        JsonObject rates = new JsonObject();
        rates.add("values", values);
        rates.addProperty("units", (String) r[0]);
        rates.addProperty("year", String.valueOf(year));
        rates.addProperty("source", "national standard mileage rates");
        return rates;
    }

    /** Money per mile for a category (business also prices unclassified drives' potential). */
    static double perMile(String country, int category) {
        Object[] r = rateRow(country);
        double perUnit = (Double) (category == PERSONAL ? r[3] : r[1]);
        return "km".equals(r[0]) ? perUnit / MILES_PER_KM : perUnit;
    }

    static JsonObject potentialValues(double miles, String country) {
        JsonObject pv = new JsonObject();
        JsonObject b = new JsonObject(), p = new JsonObject();
        b.addProperty("default", round(miles * perMile(country, BUSINESS)));
        p.addProperty("default", round(miles * perMile(country, PERSONAL)));
        pv.add("business", b);
        pv.add("personal", p);
        return pv;
    }

    // ---- geometry

    /** [lat, lng] from a GeoPoint object or a two-number array; null when absent. */
    static double[] geo(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonArray() && e.getAsJsonArray().size() >= 2) {
            return new double[]{e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()};
        }
        if (e.isJsonObject() && e.getAsJsonObject().has("latitude") && e.getAsJsonObject().has("longitude")) {
            return new double[]{e.getAsJsonObject().get("latitude").getAsDouble(), e.getAsJsonObject().get("longitude").getAsDouble()};
        }
        return null;
    }

    static JsonObject geoPoint(double[] p) {
        JsonObject g = new JsonObject();
        g.addProperty("__type", "GeoPoint");
        g.addProperty("latitude", p[0]);
        g.addProperty("longitude", p[1]);
        return g;
    }

    static double miles(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static boolean samePlace(double[] a, double[] b) {
        return a != null && b != null && miles(a, b) <= SAME_PLACE_MILES;
    }

    static double round(double v) {
        return round(v, 2);
    }

    static double round(double v, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(v * scale) / scale;
    }

    // ---- drive fields

    static int intField(JsonObject d, String key, int fallback) {
        JsonElement e = d.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsInt() : fallback;
    }

    static double numField(JsonObject d, String key) {
        JsonElement e = d.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? e.getAsDouble() : 0;
    }

    static long time(JsonObject d, String key) {
        Long t = Query.millis(d.get(key));
        return t == null ? 0 : t;
    }

    private static long tzMillis(JsonObject d) {
        return (long) (numField(d, "timeZoneDiffInHours") * 3600_000L);
    }

    static boolean counted(int state) {
        return state == UNCLASSIFIED || state == CLASSIFIED || state == REPORTED || state == REPORTED_TEAM;
    }

    static boolean isBusiness(JsonObject d) {
        int state = intField(d, "state", 0);
        return state != UNCLASSIFIED && counted(state) && intField(d, "category", 0) == BUSINESS;
    }

    static boolean isReported(JsonObject d) {
        int state = intField(d, "state", 0);
        return state == REPORTED || state == REPORTED_TEAM;
    }

    private static Calendar local(long utcMillis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(utcMillis);
        return c;
    }

    /** year*12 + zero-based month of the drive's end, in the drive's own time zone. */
    static int monthKey(JsonObject d) {
        Calendar c = local(time(d, "endedAt") + tzMillis(d));
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    // ---- transit data -> drive

    /** A new unclassified drive for a trip (departure to arrival), or null when the trip has no arrival. */
    static JsonObject fromTransitData(JsonObject td, String tdId, String userId, String country,
                                      List<JsonObject> places, JsonElement workHours) {
        double[] from = geo(td.get("departureLoc")), to = geo(td.get("arrivalLoc"));
        if (from == null || to == null) {
            return null;
        }
        Long end = Query.millis(td.get("timestamp"));
        Long start = Query.millis(td.get("departureTimestamp"));
        end = end == null ? System.currentTimeMillis() : end;
        start = start == null ? end : start;
        double distance = 0;
        double[] prev = from;
        JsonElement coords = td.get("mmCoordinates");
        if (coords != null && coords.isJsonArray()) {
            for (JsonElement c : coords.getAsJsonArray()) {
                double[] p = geo(c);
                if (p != null) {
                    distance += miles(prev, p);
                    prev = p;
                }
            }
        }
        distance = round(distance + miles(prev, to));

        JsonObject d = new JsonObject();
        d.add("user", Query.pointer("_User", userId));
        d.addProperty("state", UNCLASSIFIED);
        d.addProperty("category", 0);
        d.addProperty("origin", 0);
        d.add("startLoc", geoPoint(from));
        d.add("endLoc", geoPoint(to));
        d.add("startedAt", Query.date(start));
        d.add("endedAt", Query.date(end));
        d.addProperty("googleDistance", distance);
        d.addProperty("timeZoneDiffInHours", td.has("timeZoneDiffInHours") ? numField(td, "timeZoneDiffInHours") : 0);
        d.addProperty("parkingFees", 0.0);
        d.addProperty("tollFees", 0.0);
        d.addProperty("vehicle_type", "automobile");
        d.addProperty("td", tdId);
        d.add("potentialValues", potentialValues(distance, country));
        nameEnd(d, "start", from, places);
        nameEnd(d, "end", to, places);
        applyWorkHours(d, workHours);
        return d;
    }

    /** Names a drive end after the user's active named location there, if any. */
    private static void nameEnd(JsonObject d, String end, double[] at, List<JsonObject> places) {
        for (JsonObject place : places) {
            JsonElement active = place.get("isActive");
            if ((active == null || active.getAsBoolean()) && samePlace(at, geo(place.get("location")))) {
                d.add(end + "LocName", place.get("name"));
                if (place.has("hood")) {
                    d.add(end + "LocHood", place.get("hood"));
                }
                d.add(end + "NamedLocationId", Query.pointer("NamedLocation", place.get("objectId").getAsString()));
                return;
            }
        }
    }

    /**
     * Work hours ({"work_hours":{"processRule":..,"shifts":[[start,end],..]}}, seconds from Monday
     * 00:00 local): a drive starting inside a shift is classified business and marked syleDor; with
     * rule "personal" one starting outside every shift is classified personal.
     */
    static void applyWorkHours(JsonObject d, JsonElement workHours) {
        if (workHours == null || !workHours.isJsonObject() || !workHours.getAsJsonObject().has("work_hours")) {
            return;
        }
        JsonObject rule = workHours.getAsJsonObject().getAsJsonObject("work_hours");
        String processRule = rule.has("processRule") ? rule.get("processRule").getAsString() : "";
        Calendar c = local(time(d, "startedAt") + tzMillis(d));
        int dayFromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int second = dayFromMonday * 86400 + c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
        boolean inside = false;
        if (rule.has("shifts") && rule.get("shifts").isJsonArray()) {
            for (JsonElement s : rule.getAsJsonArray("shifts")) {
                JsonArray shift = s.getAsJsonArray();
                inside |= shift.size() == 2 && second >= shift.get(0).getAsInt() && second < shift.get(1).getAsInt();
            }
        }
        int category = inside ? BUSINESS : "personal".equals(processRule) ? PERSONAL : 0;
        if (category != 0) {
            d.addProperty("state", CLASSIFIED);
            d.addProperty("category", category);
        }
        if (inside) {
            d.addProperty("syleDor", 1);
        }
    }

    /**
     * A new unclassified drive on a route set to auto-classify (its route fields up to date) takes
     * the route's category and purpose.
     */
    static void classifyByRoute(JsonObject d) {
        if (intField(d, "state", 0) != UNCLASSIFIED || !d.has("routeShouldAutoClassify")
                || !d.get("routeShouldAutoClassify").getAsBoolean() || intField(d, "routeCategory", 0) == 0) {
            return;
        }
        d.addProperty("state", CLASSIFIED);
        d.add("category", d.get("routeCategory"));
        if (!d.get("routePurpose").isJsonNull()) {
            d.add("purpose", d.get("routePurpose"));
        }
    }

    /**
     * Links a new unclassified drive with the user's previous one into a round trip when it goes
     * back from where that one ended to where it started, on the same local day.
     */
    static void linkRoundTrip(JsonObject d, List<JsonObject> userDrives) {
        JsonObject prev = null;
        for (JsonObject o : userDrives) {
            if (o != d && time(o, "endedAt") <= time(d, "startedAt") && (prev == null || time(o, "endedAt") > time(prev, "endedAt"))) {
                prev = o;
            }
        }
        if (prev == null || intField(prev, "state", 0) != UNCLASSIFIED || intField(d, "state", 0) != UNCLASSIFIED
                || !samePlace(geo(prev.get("endLoc")), geo(d.get("startLoc")))
                || !samePlace(geo(prev.get("startLoc")), geo(d.get("endLoc")))
                || local(time(prev, "startedAt") + tzMillis(prev)).get(Calendar.DAY_OF_YEAR)
                != local(time(d, "endedAt") + tzMillis(d)).get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        JsonElement id = prev.get("roundTripId");
        String roundTripId = id != null && !id.isJsonNull() ? id.getAsString() : UUID.randomUUID().toString();
        prev.addProperty("roundTripId", roundTripId);
        d.addProperty("roundTripId", roundTripId);
    }

    // ---- frequent routes

    /**
     * Keeps the route fields of a user's drives. A drive between the same two places as another
     * takes that one's routeID (a new id for both when neither has one); every drive of a route
     * carries its counts, the category and purpose of its latest classifications and how many of
     * those came in a row, and the choices given to its prompt.
     */
    static void routes(List<JsonObject> drives) {
        List<JsonObject> live = new ArrayList<>();
        for (JsonObject d : drives) {
            if (counted(intField(d, "state", 0))) {
                live.add(d);
            }
        }
        for (JsonObject d : live) {
            JsonObject match = null;
            for (JsonObject o : live) {
                if (o != d && !d.has("routeID") && (match == null || !match.has("routeID"))
                        && samePlace(geo(d.get("startLoc")), geo(o.get("startLoc"))) && samePlace(geo(d.get("endLoc")), geo(o.get("endLoc")))) {
                    match = o;
                }
            }
            if (match != null) {
                String routeId = match.has("routeID") ? match.get("routeID").getAsString() : UUID.randomUUID().toString();
                match.addProperty("routeID", routeId);
                d.addProperty("routeID", routeId);
            }
        }
        Map<String, List<JsonObject>> byRoute = new LinkedHashMap<>();
        for (JsonObject d : live) {
            if (d.has("routeID")) {
                byRoute.computeIfAbsent(d.get("routeID").getAsString(), k -> new ArrayList<>()).add(d);
            }
        }
        for (List<JsonObject> route : byRoute.values()) {
            route.sort(Comparator.comparingLong(d -> -time(d, "endedAt")));
            int classified = 0, streak = 0, category = 0, attempts = 0;
            String purpose = "";
            boolean auto = false, broken = false;
            for (JsonObject d : route) {
                attempts = Math.max(attempts, intField(d, "routePromptAttempts", 0));
                auto |= d.has("routeShouldAutoClassify") && d.get("routeShouldAutoClassify").getAsBoolean();
                if (intField(d, "state", 0) == UNCLASSIFIED) {
                    continue;
                }
                // The streak: the latest classifications in a row of one category and one purpose.
                String p = d.has("purpose") && !d.get("purpose").isJsonNull() ? d.get("purpose").getAsString() : "";
                if (classified++ == 0) {
                    category = intField(d, "category", 0);
                }
                broken |= intField(d, "category", 0) != category || !p.isEmpty() && !purpose.isEmpty() && !p.equals(purpose);
                streak += broken ? 0 : 1;
                purpose = broken || !purpose.isEmpty() ? purpose : p;
            }
            for (JsonObject d : route) {
                d.addProperty("routeDrivesFound", route.size());
                d.addProperty("routeTotalDrivesClassified", classified);
                d.addProperty("routeUnclassifiedDriveCount", route.size() - classified);
                d.addProperty("routeCategory", category);
                d.addProperty("routePurpose", purpose.isEmpty() ? null : purpose);
                d.addProperty("routeClassificationStreak", streak);
                d.addProperty("routeClassificationsToPrompt", ROUTE_CLASSIFICATIONS_TO_PROMPT);
                d.addProperty("routePromptAttempts", attempts);
                d.addProperty("routeShouldAutoClassify", auto);
            }
        }
    }

    // ---- joins

    /** One drive from the earlier drive's start to the later drive's end, unclassified. */
    static JsonObject join(JsonObject a, JsonObject b, String country) {
        JsonObject first = time(a, "startedAt") <= time(b, "startedAt") ? a : b;
        JsonObject last = first == a ? b : a;
        JsonObject j = new JsonObject();
        j.add("user", first.get("user"));
        for (String key : new String[]{"startLoc", "startedAt", "startLocName", "startLocHood", "startNamedLocationId",
                "timeZoneDiffInHours", "vehicle_type", "vehicleId"}) {
            if (first.has(key)) {
                j.add(key, first.get(key));
            }
        }
        for (String key : new String[]{"endLoc", "endedAt", "endLocName", "endLocHood", "endNamedLocationId"}) {
            if (last.has(key)) {
                j.add(key, last.get(key));
            }
        }
        double distance = round(numField(a, "googleDistance") + numField(b, "googleDistance"));
        j.addProperty("googleDistance", distance);
        j.addProperty("parkingFees", numField(a, "parkingFees") + numField(b, "parkingFees"));
        j.addProperty("tollFees", numField(a, "tollFees") + numField(b, "tollFees"));
        j.addProperty("state", UNCLASSIFIED);
        j.addProperty("category", 0);
        j.addProperty("origin", JOINED_ORIGIN);
        j.add("potentialValues", potentialValues(distance, country));
        return j;
    }

    // ---- statistics

    /** The UserMonthStats rows of every month that has a drive, for a user's visible drives. */
    static List<JsonObject> monthStats(List<JsonObject> drives, String userId, boolean premium, String country) {
        Map<Integer, List<JsonObject>> byMonth = new LinkedHashMap<>();
        for (JsonObject d : drives) {
            byMonth.computeIfAbsent(monthKey(d), k -> new ArrayList<>()).add(d);
        }
        List<JsonObject> rows = new ArrayList<>();
        byMonth.forEach((key, list) -> rows.add(month(key, list, userId, premium, country)));
        return rows;
    }

    private static final String[] STATS = {"businessDrives", "businessMiles", "businessValue", "reportedBusinessDrives",
            "reportedBusinessValue", "deletedDrives", "deletedMiles", "overQuotaDrives", "overQuotaValue", "personalDrives",
            "personalMiles", "personalValue", "unclassifiedDrives", "unclassifiedMiles", "unclassifiedValue",
            "detectedDrives", "userDrives", "totalDrives"};

    /** One UserMonthStats row; drives past the 40th of the month are over quota for a free user. */
    static JsonObject month(int key, List<JsonObject> drives, String userId, boolean premium, String country) {
        Map<String, Double> t = new LinkedHashMap<>();
        for (String name : STATS) {
            t.put(name, 0.0);
        }
        List<JsonObject> sorted = new ArrayList<>(drives);
        sorted.sort(Comparator.comparingLong(d -> time(d, "endedAt")));
        for (JsonObject d : sorted) {
            int state = intField(d, "state", 0), category = state == UNCLASSIFIED ? 0 : intField(d, "category", 0);
            double miles = numField(d, "googleDistance");
            add(t, "detected", 0, 0);
            if (!counted(state)) {
                add(t, "deleted", miles, 0);
                continue;
            }
            String kind = category == BUSINESS ? "business" : category == PERSONAL ? "personal" : "unclassified";
            double value = miles * perMile(country, category == PERSONAL ? PERSONAL : BUSINESS);
            add(t, kind, miles, value);
            add(t, "user", 0, 0);
            add(t, "total", 0, 0);
            if (category == BUSINESS && isReported(d)) {
                add(t, "reportedBusiness", 0, value);
            }
            if (!premium && t.get("totalDrives") > FREE_DRIVES) {
                add(t, "overQuota", 0, value);
            }
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(key / 12, key % 12, 1);
        JsonObject s = new JsonObject();
        s.addProperty("objectId", userId + "-" + (key / 12) + "-" + (key % 12 + 1));
        s.add("user", Query.pointer("_User", userId));
        s.addProperty("monthDate", Query.iso(c.getTimeInMillis()));
        t.forEach((name, v) -> s.addProperty(name, name.endsWith("Drives") ? (Number) v.intValue() : round(v)));
        return s;
    }

    private static void add(Map<String, Double> t, String kind, double miles, double value) {
        t.computeIfPresent(kind + "Drives", (k, v) -> v + 1);
        t.computeIfPresent(kind + "Miles", (k, v) -> v + miles);
        t.computeIfPresent(kind + "Value", (k, v) -> v + value);
    }

    /** Count, miles and value of business drives, as a report summary. */
    static JsonObject summary(List<JsonObject> drives, String country) {
        double miles = 0;
        for (JsonObject d : drives) {
            miles += numField(d, "googleDistance");
        }
        JsonObject s = new JsonObject();
        s.addProperty("drives", drives.size());
        s.addProperty("miles", round(miles));
        s.addProperty("value", round(miles * perMile(country, BUSINESS)));
        return s;
    }

    // ---- drive profile

    /** The places a user's drives start and end at (most visited first), with home and work among them. */
    static JsonObject recentLocations(List<JsonObject> drives) {
        List<double[]> places = new ArrayList<>();
        List<int[]> visits = new ArrayList<>(); // all, personal, business
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : drives) {
            int state = intField(d, "state", 0), category = state == UNCLASSIFIED ? 0 : intField(d, "category", 0);
            for (String end : new String[]{"start", "end"}) {
                double[] p = geo(d.get(end + "Loc"));
                if (p == null || !counted(state)) {
                    continue;
                }
                int i = 0;
                while (i < places.size() && !samePlace(places.get(i), p)) {
                    i++;
                }
                if (i == places.size()) {
                    places.add(p);
                    visits.add(new int[3]);
                    JsonObject row = geoPoint(p);
                    row.remove("__type");
                    row.add("hood", d.get(end + "LocHood"));
                    rows.add(row);
                }
                visits.get(i)[0]++;
                if (category == PERSONAL || category == BUSINESS) {
                    visits.get(i)[category]++;
                }
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            order.add(i);
        }
        order.sort((x, y) -> visits.get(y)[0] - visits.get(x)[0]);
        JsonArray locations = new JsonArray();
        int[] best = {-1, -1, -1}; // index in the answer of home (personal) and work (business)
        for (int n = 0; n < order.size() && n < 10; n++) {
            locations.add(rows.get(order.get(n)));
            for (int k = 1; k <= 2; k++) {
                int v = visits.get(order.get(n))[k];
                if (v > 0 && (best[k] < 0 || v > visits.get(order.get(best[k]))[k])) {
                    best[k] = n;
                }
            }
        }
        JsonObject recent = new JsonObject();
        recent.add("locations", locations);
        // An index past the end of the list means "none", which the app skips.
        recent.addProperty("home_index", best[1] < 0 ? locations.size() : best[1]);
        recent.addProperty("work_index", best[2] < 0 ? locations.size() : best[2]);
        JsonObject response = new JsonObject();
        response.add("driveRecentLocation", recent);
        return response;
    }

    /** The centre of the places a user drives between, and how far from it they reach. */
    static JsonObject vicinity(List<JsonObject> drives) {
        List<double[]> points = new ArrayList<>();
        double[] centre = new double[2];
        for (JsonObject d : drives) {
            for (String end : new String[]{"startLoc", "endLoc"}) {
                double[] p = geo(d.get(end));
                if (p != null) {
                    points.add(p);
                }
            }
        }
        points.forEach(p -> {
            centre[0] += p[0] / points.size();
            centre[1] += p[1] / points.size();
        });
        double radius = 0;
        for (double[] p : points) {
            radius = Math.max(radius, miles(centre, p));
        }
        JsonObject v = new JsonObject();
        if (!points.isEmpty()) {
            v.addProperty("latitude", centre[0]);
            v.addProperty("longitude", centre[1]);
            v.addProperty("radiusMiles", round(radius));
        }
        JsonObject response = new JsonObject();
        response.add("driveVicinity", v);
        return response;
    }
}
