/*
 * Builds REST query parameters and JSON-backed model objects for drives, monthly stats, vehicles
 * and named locations, and turns server responses into those models through bolts Task
 * continuations. Each query is assembled as nested JSONObjects, flattened by toQueryMap into a
 * string map, and passed with a class path to ApiClient2; a continuation then passes faults on,
 * treats cancellation as a null result in most paths, and wraps successful data. VehicleJson and
 * NamedLocationJson hold the full record in json and the edited fields in changes. Their save
 * sends the whole record when no objectId exists and only changes otherwise, then clears changes
 * and stores any objectId the server returns. Static factories hand out the model and service
 * implementations, and updater is the one piece of shared static state.
 */
package app.remote;

import android.content.Context;
import android.text.TextUtils;

import com.cyronia.iqtypes.GeoPoint;
import com.cyronia.iqtypes.PlaceholderModel;
import com.cyronia.iqupdate.RemoteUpdater;
import com.cyronia.mileiq.service.api.types.GetSubscriptionResponse;
import com.cyronia.mileiq.service.api.types.MileIQDrive;
import com.cyronia.mileiq.service.api.types.MonthStats;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.ApiClient;
import app.analytics2.ApiClient2;
import app.analytics2.SettingsManager;
import app.analytics2.UserManager;
import app.prefs.AppUtils;
import app.util.Utilities2;
import logging.Logger2;
import bolts.Task; // was tasks.Task2

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only a namespace: every member is static or a nested type, and updater is its only static field.
 */
public class RestApi {
    /**
     * Written only inside the synchronized getUpdater, so it is created at most once and then
     * reused by every caller.
     */
    private static RemoteUpdater updater;

    /**
     * Read-only view that adds a display name, server id and coordinates to the address fields of
     * AddressInfo.
     */
    public interface LocationInfo extends AddressInfo {
        String getName();

        String getObjectId();

        GeoPoint getGeoPoint();
    }


    public interface AddressInfo {
        String getStreet();

        String getHood();

        String getCity();

        String getState();

        String getCountry();

        String getPostalCode();
    }

    public interface VehicleInfo {
        String getObjectId();

        String getName();

        String getDisplayName();

        String getType();

        String getMake();

        String getModel();

        String getYear();

        boolean isActive();

        String getNotes();

        String getMacAddress();

        boolean isAutoAssigned();

        HashMap<String, Integer> getOdometer();
    }

    /**
     * In the shown implementation each setter writes into both the full record and the pending
     * changes, so a later save sends the new value.
     */
    public interface Vehicle extends VehicleInfo {

        void setName(String vehicleName);

        void setMake(String make);

        void setModel(String model);

        void setYear(String year);

        void setActive(boolean active);

        void updateNotes(String userNewNotes);

        void setMacAddress(String s);

        void setAutoAssigned(boolean b);

        void setOdometer(HashMap<String, Integer> odometer);

        void setType(String type);

        Task<Void> save(Context context);
    }

    /**
     * A mutable location whose save creates the record when it has no objectId and otherwise sends
     * only edited fields.
     */
    public interface NamedLocation extends LocationInfo {
        void setName(String name);

        Task<Void> save(Context context);

        /** True once the server holds it (it has an object id). */
        boolean isSaved();
    }

    /**
     * Month and year are passed unchanged into the query builders, so callers must use the same
     * month numbering those builders expect.
     */
    public interface DriveService {

        Task<ArrayList<MileIQDrive>> getClassifiedDrives(Context context, int[] states, int month, int year);

        Task<List<MileIQDrive>> getUnclassifiedDrives(Context context, int month, int year, int skip, int limit);

        Task<ArrayList<MileIQDrive>> getSyleDorDrives(Context context, int[] states, int month, int year);
    }

    /**
     * Returns one entry per month from the earliest month in stats up to the current month,
     * inserting an empty MonthStats(month, year) for any month with no data. Keys are year * 12 +
     * month for both sides, so stats months are read on the same 0-based scale as Calendar.MONTH.
     * Null or empty stats give a list holding only a placeholder for the current month.
     */
    private static ArrayList<MonthStats> fillMissingMonths(ArrayList<MonthStats> stats) {
        ArrayList<MonthStats> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Months are keyed as year * 12 + month so every month up to the current one can be listed.
        int todayKey = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
        // Starting at today means stats dated after the current month never lower the range and
        // are never read by the loop below, so they drop out of the result.
        int lowestKey = todayKey;
        HashMap<Integer, MonthStats> dict = new HashMap<>();
        if (stats != null) {
            for (MonthStats stat : stats) {
                int key = stat.getYear() * 12 + stat.getMonth();
                // Two stats with the same year and month collapse into one key; the later one in
                // the input list wins.
                dict.put(key, stat);
                if (key < lowestKey) lowestKey = key;
            }
        }
        // Inclusive on both ends, so the current month is always present, real or placeholder.
        for (int key = lowestKey; key <= todayKey; key++) {
            MonthStats val = dict.get(key);
            if (val != null) {
                result.add(val);
            } else {
                // Decoding reverses the key: key 71 gives year 5 and month 11, key 72 gives year 6
                // and month 0.
                int year = key / 12;
                int month = key % 12;
                MonthStats fakeVal = new MonthStats(month, year);
                result.add(fakeVal);
            }
        }
        return result;
    }

    /**
     * Loads monthly stats from the server, newest-first ordering set by getMonthStatsQuery; latest
     * limits the request to one row and fill pads gaps with placeholder months via
     * fillMissingMonths.
     */
    public static Task<ArrayList<MonthStats>> fetchMonthStats(Context context, boolean latest, boolean fill) {
        Logger2.d("fetchMonthStats rest");
        SettingsManager settingsManager = SettingsManager.getInstance();
        boolean canReportToOrgAsDriver = settingsManager.canReportToOrgAsDriver();
        // The path and the last flag passed to getListFromPath both follow canReportToOrgAsDriver,
        // so the two must stay in step when either changes.
        String path = canReportToOrgAsDriver?"user-month-stats": "UserMonthStats";
        JSONObject query = getMonthStatsQuery(latest);
        Map<String, String> params = toQueryMap(query);
        Task<ArrayList<MonthStats>> taskResult = ApiClient2.getInstance().getListFromPath(context, path, params, ApiClient.executor,
                MonthStats.class, canReportToOrgAsDriver);
        // The continuation runs whatever the outcome; mapMonthStats decides whether to pass the
        // task through or wrap a new result.
        return taskResult.continueWithTask((task) -> mapMonthStats(fill, task));
    }

    /**
     * A faulted or cancelled task is returned as is, so its error or cancelled state reaches the
     * caller unchanged; otherwise the list is wrapped, padded first when fill is true.
     */
    private static Task mapMonthStats(boolean fill, Task<ArrayList<MonthStats>> task) {
        if (task.isFaulted() || task.isCancelled()) {
            return task;
        }
        // With fill the result is a new list built by fillMissingMonths; without it the fetched
        // list object itself is returned.
        return fill ? Task.forResult(fillMissingMonths(task.getResult()))
                : Task.forResult(task.getResult());
    }

    /**
     * Resolves to a small integer code for the payment service named in the current subscription.
     */
    public static Task<Integer> fetchPaymentMethod(Context context) {
        return ApiClient2.getInstance().fetchSubscription(context).continueWithTask((task) -> mapPaymentMethod(task));
    }

    /**
     * A faulted fetch becomes a new error task carrying the same error. On success paymentService
     * is matched case-insensitively against six known names, giving codes 1 to 6; any other
     * string, including null, yields 0.
     */
    private static Task mapPaymentMethod(Task<GetSubscriptionResponse> task) {
        if (task.isFaulted()) {
            return Task.forError(task.getError());
        } else {
            GetSubscriptionResponse response = task.getResult();
            String method = response.paymentService;
            Logger2.d("fetchSubscriptionPaymentMethod method=" + method + " type=" + response.type);
            // Stays 0 unless one branch matches; equalsIgnoreCase on a null method returns false
            // for every literal, so a null service also gives 0.
            int apiPaymentMethod = 0;
            if ("Stripe".equalsIgnoreCase(method)) {
                apiPaymentMethod = 2;
            } else if ("Google".equalsIgnoreCase(method)) {
                apiPaymentMethod = 3;
            } else if ("Apple".equalsIgnoreCase(method)) {
                apiPaymentMethod = 1;
            } else if ("AMAZON".equalsIgnoreCase(method)) {
                apiPaymentMethod = 4;
            } else if ("O365".equalsIgnoreCase(method)) {
                apiPaymentMethod = 5;
            } else if ("MSA".equalsIgnoreCase(method)) {
                apiPaymentMethod = 6;
            }
            return Task.forResult(apiPaymentMethod);
        }
    }

    /**
     * Location record backed by a JSONObject. Every setter writes the same key into json, the full
     * record, and changes, the fields edited since the last successful save; save reads both.
     */
    public static class NamedLocationJson implements NamedLocation {

        /**
         * Full record as last loaded or built; saveNamedLocation sends it whole when there is no
         * objectId.
         */
        private JSONObject json;
        /**
         * Pending edits only; replaced with an empty object after each successful save.
         */
        private JSONObject changes = new JSONObject();

        /**
         * Wraps a server record as is; changes starts empty, so save does nothing until a setter
         * runs, unless the record has no objectId.
         */
        public NamedLocationJson(JSONObject json) {
            this.json = json;
        }

        /**
         * Chains through the ten-argument constructor with null address fields, which each become
         * an empty string, then records objectId last so it is set in both objects.
         */
        public NamedLocationJson(String name, double latitude, double longitude, boolean isActive, String objectId) {
            this(name, latitude, longitude, isActive, null, null, null, null, null, null);
            updateObjectId(objectId);
        }

        /**
         * geoPointToJson is called twice, so json and changes each get their own location object
         * rather than sharing one.
         */
        private void setGeoPoint(double lat, double lng) {
            try {
                json.put("location", GeoPoint.geoPointToJson(lat, lng));
                changes.put("location", GeoPoint.geoPointToJson(lat, lng));
            } catch (JSONException e) {
                ApiClient2.logError("NamedLocation_Json.setGeoPoint", e);
            }
        }

        private void updateObjectId(String objectId) {
            try {
                json.put("objectId", objectId);
                changes.put("objectId", objectId);
            } catch (JSONException e) {
                ApiClient2.logError("NamedLocation_Json.updateObjectId", e);
            }
        }

        /**
         * Builds the base record, then sets all six address fields; null or empty values are
         * stored as empty strings by the update methods.
         */
        public NamedLocationJson(String name, double latitude, double longitude, boolean isActive, String street, String hood,
                          String city, String state, String country, String code) {
            this(name, latitude, longitude, isActive);
            updateStreet(street);
            updateHood(hood);
            updateCity(city);
            updateState(state);
            updateCountry(country);
            updatePostalCode(code);
        }

        /**
         * Same as the ten-argument form plus objectId, which is written after the address fields.
         */
        public NamedLocationJson(String name, double latitude, double longitude, boolean isActive, String objectId
                , String s1, String s2, String s3, String s4, String s5, String s6) {
            this(name, latitude, longitude, isActive, s1, s2, s3, s4, s5, s6);
            updateObjectId(objectId);
        }

        /**
         * Base of every building constructor. The changes field initializer has already run, so
         * changes exists before these puts.
         */
        public NamedLocationJson(String name, double latitude, double longitude, boolean isActive) {
            json = new JSONObject();
            try {
                // status 0 and isActive go into changes as well, so they are part of the payload
                // of a later save.
                json.put("status", 0);
                changes.put("status", 0);
                json.put("isActive", isActive);
                changes.put("isActive", isActive);
            } catch (JSONException e) {
                ApiClient2.logError("NamedLocation_Json", e);
            }
            // Name and location are set through their setters after the puts above, so they also
            // land in changes.
            setName(name);
            setGeoPoint(latitude, longitude);
        }

        @Override
        public String getName() {
            return json.optString("name", null);
        }

        @Override
        public void setName(String name) {
            try {
                json.put("name", name);
                changes.put("name", name);
            } catch (JSONException e) {
                ApiClient2.logError("updateName", e);
            }
        }

        /**
         * Swaps in a fresh object rather than clearing keys; no other instance holds this changes
         * object.
         */
        private void resetChanges() {
            changes = new JSONObject();
        }

        /**
         * A null value is ignored and leaves both objects untouched; the update methods below
         * never pass null.
         */
        private void updateColumn(String column, String value) {
            if (value != null)
                try {
                    json.put(column, value);
                    changes.put(column, value);
                } catch (JSONException e) {
                    ApiClient2.logError("updateColumnName:" + column, e);
                }
        }

        @Override
        public GeoPoint getGeoPoint() {
            // The location sub-object, or null when absent, is passed to ApiClient2.wrapResponse
            // to build the point.
            return ApiClient2.wrapResponse(json.optJSONObject("location"));
        }

        @Override
        public String getStreet() {
            // isNull is checked first because optString turns a JSON null into the text "null";
            // this way a missing key or a JSON null both return Java null. The other address
            // getters follow the same rule.
            return (!json.isNull("street") ? json.optString("street", null) : null);
        }

        /**
         * Null or empty text is stored as an empty string, so calling this always sets the field
         * and marks it changed. The other address update methods follow the same rule for their
         * own keys.
         */
        public void updateStreet(String text) {
            if (!TextUtils.isEmpty(text))
                updateColumn("street", text);
            else {
                updateColumn("street", "");
            }
        }

        @Override
        public String getHood() {
            return (!json.isNull("hood") ? json.optString("hood", null) : null);
        }

        public void updateHood(String text) {
            if (!TextUtils.isEmpty(text))
                updateColumn("hood", text);
            else {
                updateColumn("hood", "");
            }
        }

        @Override
        public String getCity() {
            return (!json.isNull("city") ? json.optString("city", null) : null);
        }

        public void updateCity(String text) {
            if (!TextUtils.isEmpty(text))
                updateColumn("city", text);
            else {
                updateColumn("city", "");
            }
        }

        @Override
        public String getState() {
            return (!json.isNull("state") ? json.optString("state", null) : null);
        }

        public void updateState(String text) {
            if (!TextUtils.isEmpty(text))
                updateColumn("state", text);
            else {
                updateColumn("state", "");
            }
        }

        @Override
        public String getCountry() {
            return (!json.isNull("country") ? json.optString("country", null) : null);
        }

        public void updateCountry(String text) {
            if (!TextUtils.isEmpty(text))
                updateColumn("country", text);
            else {
                updateColumn("country", "");
            }
        }

        @Override
        public String getPostalCode() {
            return (!json.isNull("postalCode") ? json.optString("postalCode", null) : null);
        }

        /**
         * The key is postalCode, not code, matching the getter above.
         */
        public void updatePostalCode(String text) {
            if (!TextUtils.isEmpty(text))
                updateColumn("postalCode", text);
            else {
                updateColumn("postalCode", "");
            }
        }

        /**
         * Sends to the server only when there are pending edits or the record has never been
         * saved; otherwise returns an already completed task with no request.
         */
        @Override
        public Task<Void> save(Context context) {
            if (changes.length() > 0 || TextUtils.isEmpty(getObjectId())) {
                return RestNamedLocationService.saveNamedLocation(context, this);
            }
            return Task.forResult(null);
        }

        @Override
        public String getObjectId() {
            // Returns null when no objectId key exists, which save, isSaved and the save callback
            // all treat as never saved.
            return json.optString("objectId", null);
        }

        @Override
        public boolean isSaved() {
            return !TextUtils.isEmpty(getObjectId());
        }
    }

    /**
     * The query matches drives with state 1 whose syleDor value is in userOrgs and whose
     * endedAt falls inside the calendar month. The start is inclusive and the end is exclusive.
     */
    private static JSONObject syleDorCountQuery(int[] userOrgs, int month, int year) {
        JSONObject query = new JSONObject();
        JSONObject where = new JSONObject();
        JSONObject endDateConstraint = new JSONObject();
        JSONObject dateStart = new JSONObject();
        JSONObject dateEnd = new JSONObject();
        JSONObject syleDorConstraint = new JSONObject();
        // Stays null when userOrgs is null or empty, and also when building the array fails.
        JSONArray orgsJsonArray = null;

        if (userOrgs != null && userOrgs.length > 0) {
            try {
                // JSONArray accepts a primitive array through its Object constructor and copies
                // each int as an element.
                orgsJsonArray = new JSONArray(userOrgs);
            } catch (JSONException e) {
                Logger2.infoError(e, "DriveManager.getJsonSyledorDriveCountQuery2: Failed creating JSONArray");
                e.printStackTrace();
            }
        }

        String startDateStr = AppUtils.formatIso8601(Utilities2.createCalendarDefaultZone(month, year, 1).getTime());
        // The end month rolls over into the next year: month 11 of year Y gives month 0 of year Y
        // + 1, while month 4 gives month 5 of year Y.
        String endDateStr = AppUtils.formatIso8601(Utilities2.createMonthCalendar(((month + 1) % 12), (((month + 1) / 12) + year)).getTime());

        try {
            // Nested objects are attached before they are filled. put stores the reference, so the
            // later puts on where, the constraints and the date objects still appear in query.
            query.put("where", where);
            where.put("state", 1);
            syleDorConstraint.put("$in", orgsJsonArray);
            where.put("syleDor", syleDorConstraint);
            where.put("endedAt", endDateConstraint);
            endDateConstraint.put("$gte", dateStart);
            dateStart.put("__type", "Date");
            dateStart.put("iso", startDateStr);
            endDateConstraint.put("$lt", dateEnd);
            dateEnd.put("__type", "Date");
            dateEnd.put("iso", endDateStr);

        } catch (JSONException e) {
            Logger2.infoError(e, "DriveManager.getJsonUnclassifiedQuery");
            // Any put failure abandons the query and returns null instead of a partial one.
            return null;
        }
        return query;
    }

    /**
     * Builds a query for drives of the current user whose state is one of partnerOrgs and whose
     * endedAt lies between the start of the month and the start of the next month, both bounds
     * strict.
     */
    private static JSONObject classifiedDriveQuery(int partnerOrgs[], int month, int year) {
        JSONObject query = new JSONObject();
        JSONObject where = new JSONObject();
        JSONObject endDateConstraint = new JSONObject();
        JSONObject dateStart = new JSONObject();
        JSONObject dateEnd = new JSONObject();
        JSONObject userClause = new JSONObject();
        JSONArray orgsJsonArray = null;

        if (partnerOrgs != null && partnerOrgs.length > 0) {
            try {
                orgsJsonArray = new JSONArray(partnerOrgs);
            } catch (JSONException e) {
                Logger2.infoError(e, "DriveManager.getJsonClassifiedDrive: Failed creating JSONArray");
            }
        }

        String startDateStr = AppUtils.formatIso8601(Utilities2.createCalendarDefaultZone(month, year, 1).getTime());
        String endDateStr = AppUtils.formatIso8601(Utilities2.createMonthCalendar(((month + 1) % 12), (((month + 1) / 12) + year)).getTime());
        try {
            query.put("where", where);
            where.put("user", userClause);
            userClause.put("__type", "Pointer");
            userClause.put("className", "whocares");
            // The user clause is a pointer object to the current user's objectId, read at the
            // moment the query is built.
            userClause.put("objectId", UserManager.getCurrentObjectId());
            JSONObject classifiedClause = new JSONObject();
            where.put("state", classifiedClause);
            // The partnerOrgs values are matched against the drive's state field, not against an
            // organisation field.
            classifiedClause.put("$in", orgsJsonArray);
            where.put("endedAt", endDateConstraint);
            endDateConstraint.put("$gt", dateStart);
            dateStart.put("__type", "Date");
            dateStart.put("iso", startDateStr);
            endDateConstraint.put("$lt", dateEnd);
            dateEnd.put("__type", "Date");
            dateEnd.put("iso", endDateStr);
            // One request asks for at most 3000 rows; no skip is set, so rows past that cap are
            // not fetched.
            query.put("limit", 3000);
            query.put("mapAlveTo", "True");
            query.put("order", "-endedAt");
        } catch (JSONException e) {
            Logger2.infoError(e, "DriveManager.getJsonClassifiedQuery");
            return null;
        }
        return query;

    }

    /**
     * Vehicle record backed by a JSONObject, with the same json and changes pairing as
     * NamedLocationJson: setters write both, and save sends the whole record or only the edits.
     */
    public static class VehicleJson implements Vehicle {

        private JSONObject json;
        private JSONObject changes = new JSONObject();

        /**
         * Empty record with no objectId, so the first save sends everything that was set.
         */
        VehicleJson() {
            json = new JSONObject();
        }

        /**
         * Wraps a server record; changes starts empty.
         */
        VehicleJson(JSONObject json) {
            this.json = json;
        }

        /**
         * The new instance refers to the same json and changes objects as the source, so edits
         * through either one are seen by both.
         */
        VehicleJson(VehicleJson vehicleJson) {
            this.json = vehicleJson.json;
            this.changes = vehicleJson.changes;
        }

        /**
         * Clears keys in place instead of replacing the object, so any other VehicleJson sharing
         * this changes object through the copy constructor also sees it empty.
         */
        private void resetChanges() {
            // names() returns null when the object has no keys, hence the check.
            JSONArray names = changes.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    changes.remove(names.optString(i));
                }
            }
        }

        @Override
        public String getObjectId() {
            return json.optString("objectId", null);
        }

        @Override
        public String getName() {
            // Stored under vehicleName, not name.
            return json.optString("vehicleName", null);
        }

        @Override
        public void setName(String vehicleName) {
            try {
                json.put("vehicleName", vehicleName);
                changes.put("vehicleName", vehicleName);
            } catch (JSONException e) {
                ApiClient2.logError("updateName", e);
            }
        }

        /**
         * Returns the name when it is non-empty; otherwise make and model joined by a space and
         * trimmed, or null if both are empty. Example: no name, make "A", model "" gives "A "
         * trimmed to "A".
         */
        @Override
        public String getDisplayName() {
            String name = getName();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            // getMake and getModel return an empty string for missing keys, so the concatenation
            // never contains the text null for an absent field.
            return (getMake() + " " + getModel()).trim().isEmpty() ? null : (getMake() + " " + getModel()).trim();
        }

        @Override
        public String getType() {
            // When type is missing the getter reports automobile but does not write it back into
            // json or changes.
            String type = json.optString("type", null);
            if (type == null) {
                Logger2.d("Vehicle with no Type!!! make it automobile %s", json.optString("objectId", null));
                type = "automobile";
            }
            return type;
        }

        @Override
        public String getMake() {
            String make = json.optString("make", null);
            if (make == null)
                make = "";
            return make;
        }

        @Override
        public void setMake(String make) {
            try {
                json.put("make", make);
                changes.put("make", make);
            } catch (JSONException e) {
                ApiClient2.logError("updateMake", e);
            }
        }

        @Override
        public String getModel() {
            String make = json.optString("model", null);
            if (make == null)
                make = "";
            return make;
        }

        @Override
        public void setModel(String model) {
            try {
                json.put("model", model);
                changes.put("model", model);
            } catch (JSONException e) {
                ApiClient2.logError("updateModel", e);
            }
        }

        @Override
        public String getYear() {
            return json.optString("year", null);
        }

        @Override
        public void setYear(String year) {
            try {
                json.put("year", year);
                changes.put("year", year);
            } catch (JSONException e) {
                ApiClient2.logError("updateYear", e);
            }
        }

        @Override
        public boolean isActive() {
            // A missing key reads as false.
            return json.optBoolean("isActive", false);
        }

        @Override
        public void setActive(boolean isActive) {
            try {
                json.put("isActive", isActive);
                changes.put("isActive", isActive);
            } catch (JSONException e) {
                ApiClient2.logError("updateActive", e);
            }
        }

        @Override
        public String getNotes() {
            return json.optString("notes", null);
        }

        @Override
        public void updateNotes(String notes) {
            try {
                json.put("notes", notes);
                changes.put("notes", notes);
            } catch (JSONException e) {
                ApiClient2.logError("updateNotes", e);
            }
        }

        @Override
        public String getMacAddress() {
            // A missing address is logged and returned as an empty string, never null.
            String mac = json.optString("bt_mac_address", null);
            if (mac == null) {
                Logger2.d("Vehicle with no MacAddress");
                mac = "";
            }
            return mac;
        }

        @Override
        public void setMacAddress(String bt_mac_address) {
            try {
                json.put("bt_mac_address", bt_mac_address);
                changes.put("bt_mac_address", bt_mac_address);
            } catch (JSONException e) {
                ApiClient2.logError("updateMacAddress", e);
            }
        }


        @Override
        public void setType(String type) {
            try {
                json.put("type", type);
                changes.put("type", type);
            } catch (JSONException e) {
                ApiClient2.logError("updateType", e);
            }
        }

        @Override
        public boolean isAutoAssigned() {
            // A missing key reads as false.
            boolean isAuto = json.optBoolean("bt_is_autoassigned", false);
            return isAuto;
        }

        @Override
        public void setAutoAssigned(boolean isAutoAssigned) {
            try {
                json.put("bt_is_autoassigned", isAutoAssigned);
                changes.put("bt_is_autoassigned", isAutoAssigned);
            } catch (JSONException e) {
                ApiClient2.logError("updateAutoAssign", e);
            }
        }

        /**
         * Returns a new map each call, so changing it does not touch json; use setOdometer to
         * store edits.
         */
        @Override
        public HashMap<String, Integer> getOdometer() {
            HashMap<String, Integer> hashMap = new HashMap<>();

            // If odometer is absent or not a JSON object, the result is an empty map.
            if (json.opt("odometer") instanceof JSONObject) {
                JSONObject odometer = (JSONObject) json.opt("odometer");
                Iterator<String> iterator = odometer.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key != null) {
                        try {
                            // getInt also accepts numeric strings; any entry it cannot read as an
                            // int is skipped after its stack trace is printed.
                            hashMap.put(key, odometer.getInt(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return hashMap;
        }

        /**
         * The map must be non-null, since its entries are read directly; the whole odometer object
         * is replaced, not merged.
         */
        @Override
        public void setOdometer(HashMap<String, Integer> odometer) {
            JSONObject json2 = new JSONObject();
            for (Map.Entry<String, Integer> entry : odometer.entrySet()) {
                try {
                    json2.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The same json2 instance goes into both objects, so a later change to it would
                // show in both.
                json.put("odometer", json2);
                changes.put("odometer", json2);
            } catch (JSONException e) {
                ApiClient2.logError("updateOdometer", e);
            }
        }

        /**
         * Same rule as NamedLocationJson.save: a request only when there are edits or no objectId,
         * otherwise a completed task.
         */
        @Override
        public Task<Void> save(Context context) {
            if (changes.length() > 0 || TextUtils.isEmpty(getObjectId())) {
                return RestVehicleService.saveVehicle(context, this);
            }
            return Task.forResult(null);
        }
    }


    /**
     * Stateless; each method builds a query, flattens it with toQueryMap and requests drives from
     * a path whose spelling and final flag differ per method.
     */
    public static class RestDriveService implements DriveService {

        @Override
        public Task<List<MileIQDrive>> getUnclassifiedDrives(Context context, int month, int year, int
                offset, int limit) {
            Map<String, String> params = unclassifiedDriveParams(month, year, offset, limit);
            // Uses the Drive path with the flag false, unlike the classified query below.
            return ApiClient2.getInstance().<MileIQDrive>getListFromPath(context, "Drive", params, ApiClient.executor, MileIQDrive.class, false)
                    .continueWithTask((task) -> toDriveList(task));
        }

        /**
         * A faulted task becomes a new error task with the same error, a cancelled one becomes a
         * successful task with a null list, and otherwise the fetched ArrayList is returned typed
         * as a List.
         */
        private static Task toDriveList(Task<ArrayList<MileIQDrive>> task) {
            if (task.isFaulted()) {
                return Task.forError(task.getError());
            } else {
                List<MileIQDrive> drives;
                if (task.isCancelled()) {
                    drives = null;
                } else {
                    drives = (List<MileIQDrive>) task.getResult();
                }
                return Task.forResult(drives);
            }
        }

        @Override
        public Task<ArrayList<MileIQDrive>> getClassifiedDrives(Context context, int[] organisations, int month,
                                               int year) {
            Map<String, String> params = classifiedDriveParams(organisations, month, year);
            // Always uses the lowercase drive path with the flag true, whatever the org setting.
            return ApiClient2.getInstance().getListFromPath(context, "drive", params, ApiClient.executor, MileIQDrive.class, true);
        }

        @Override
        public Task<ArrayList<MileIQDrive>> getSyleDorDrives(Context context, int[] organisations, int month,
                                               int year) {
            Map<String, String> params = syleDorCountParams(organisations, month, year);
            // Path and flag both follow canReportToOrgAsDriver, as in fetchMonthStats.
            boolean isInOrg = SettingsManager.getInstance().canReportToOrgAsDriver();
            String path = isInOrg ? "drive" : "Drive";
            Task<ArrayList<MileIQDrive>> taskResult = ApiClient2.getInstance().getListFromPath(context, path, params, ApiClient.executor
                    , MileIQDrive.class, isInOrg);
            return taskResult;
        }

        /**
         * Each params helper builds its query and flattens it with toQueryMap, so a null query
         * from a builder reaches toQueryMap unchanged.
         */
        private static Map<String, String> unclassifiedDriveParams(int month, int year, int offset
                , int limit) {
            JSONObject query = unclassifiedDriveQuery(month, year, offset, limit);
            return toQueryMap(query);
        }

        private Map<String, String> classifiedDriveParams(int[] organisations, int month, int year) {
            JSONObject query = classifiedDriveQuery(organisations, month, year);
            return toQueryMap(query);
        }

        private Map<String, String> syleDorCountParams(int[] organisations, int month, int year) {
            JSONObject query = syleDorCountQuery(organisations, month, year);
            return toQueryMap(query);
        }

        /**
         * Builds a paged query for drives with state 0 whose endedAt falls in the given month:
         * start inclusive, end exclusive, ordered by -endedAt, with skip and limit taken from the
         * caller.
         */
        private static JSONObject unclassifiedDriveQuery(int month, int year, int offset, int limit) {
            JSONObject query = new JSONObject();
            JSONObject where = new JSONObject();
            JSONObject endDateConstraint = new JSONObject();
            JSONObject dateStart = new JSONObject();
            JSONObject dateEnd = new JSONObject();

            Calendar calendar = Utilities2.createMonthCalendar(month, year);
            final Calendar startDate = calendar;
            final Calendar endDate = Calendar.getInstance();
            endDate.setTime(startDate.getTime());
            // Calendar.add rolls the year over, so month 11 ends at month 0 of the next year
            // without the modulo arithmetic the other builders use.
            endDate.add(Calendar.MONTH, 1);

            String startDateStr = AppUtils.formatIso8601(startDate.getTime());
            String endDateStr = AppUtils.formatIso8601(endDate.getTime());
            try {
                // limit and skip page through the results; the caller advances offset by the page
                // size to read the next page.
                query.put("limit", limit);
                query.put("skip", offset);
                query.put("order", "-endedAt");
                query.put("where", where);
                query.put("roundtrip", 1);
                where.put("state", 0);
                where.put("endedAt", endDateConstraint);
                endDateConstraint.put("$gte", dateStart);
                dateStart.put("__type", "Date");
                dateStart.put("iso", startDateStr);
                endDateConstraint.put("$lt", dateEnd);
                dateEnd.put("__type", "Date");
                dateEnd.put("iso", endDateStr);
            } catch (JSONException e) {
                Logger2.infoError(e, "DriveManager.getJsonUnclassifiedQuery");
                return null;
            }
            return query;
        }

    }

    /**
     * Flattens the top level of a query into string parameters; json must be non-null because
     * keys() is called on it at once. Nested objects become JSON text: a where object holding
     * state 0 becomes the value {"state":0}, and limit 3000 becomes "3000".
     */
    public static Map<String, String> toQueryMap(JSONObject json) {
        Map<String, String> result = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                String val = json.get(key).toString();
                result.put(key, val);
            } catch (JSONException e) {
                // A key whose value cannot be read is skipped; the other keys are still returned.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Not an independent copy: the result shares json and changes with currentVehicle.
     */
    public static Vehicle copyVehicle(VehicleJson currentVehicle) {
        return new VehicleJson(currentVehicle);
    }

    /**
     * New active location with no objectId, so its first save creates it with the full record.
     */
    public static NamedLocation newNamedLocation(String name, double latitude2, double longitude2) {
        NamedLocation result = new NamedLocationJson(name, latitude2, longitude2, true);
        return result;
    }

    /**
     * Sets locationId, so save will send only the changed fields, which here include every field
     * set during construction.
     */
    public static NamedLocation newNamedLocationWithId(String name, double latitude2,
                                                       double longitude2, String locationId) {
        NamedLocation result = new NamedLocationJson(name, latitude2, longitude2, true
                , locationId);
        return result;
    }

    /**
     * Address values that are null or empty are stored as empty strings.
     */
    public static NamedLocation newNamedLocationWithAddress(String name, double latitude2, double
            longitude2, String street, String hood, String city, String state, String country,
                                                            String postalCode) {
        NamedLocation result = new NamedLocationJson(name, latitude2, longitude2, true, street, hood
                , city, state, country, postalCode);
        return result;
    }

    public static NamedLocation newNamedLocationWithFullAddress(String name, double latitude2,
                                                                double longitude2, String id, String street, String hood,
                                                                String city, String state, String country, String postalCode) {

        NamedLocation result = new NamedLocationJson(name, latitude2, longitude2, true, id, street
                , hood, city, state, country, postalCode);
        return result;
    }

    /**
     * Empty record; all fields are null or defaults until setters are called.
     */
    public static Vehicle newVehicle() {
        return new VehicleJson();
    }

    /**
     * Each factory returns a new stateless service instance; no caching is done.
     */
    public static DriveService driveService() {
        return new RestDriveService();
    }

    public static NamedLocationService namedLocationService() {
        return new RestNamedLocationService();
    }

    public static VehicleService vehicleService() {
        return new RestVehicleService();
    }

    /**
     * getAlveTo returns all named locations or only active ones; deletion is by objectId.
     */
    public interface NamedLocationService {
        Task<List<NamedLocation>> getAlveTo(Context context, boolean onlyActive);
        Task<PlaceholderModel> deleteNamedLocation(Context context, String id);
    }

    public interface VehicleService {
        Task<List<Vehicle>> getVehicles(Context context, boolean onlyActive);
        Task<PlaceholderModel> setDefault(Context context, String vehicleId);
    }

    /**
     * Records one analytics event carrying the action name and a separate fixed event, both
     * through AnalyticsCoreManager.
     */
    public static void sendVehiclesAction(Context ctx, String action) {
        JSONObject pro = new JSONObject();
        try {
            pro.put("action", action);
        } catch (JSONException e) {
            // If the put fails the first event is still tracked, without the action property.
            e.printStackTrace();
        }
        AnalyticsCoreManager.getInstance().trackMixpanel("Vehicles", pro);
        AnalyticsCoreManager.getInstance().trackBrazeEvent(ctx,"ClientUI-DriveCard-Vehicles",null);
    }

    /**
     * Stateless vehicle service; saving goes through VehicleJson.save, which calls saveVehicle.
     */
    public static class RestVehicleService implements VehicleService {

        /** The default vehicle is a field of the user record: set it and save the user. */
        @Override
        public Task<PlaceholderModel> setDefault(Context context, String vehicleId) {
            UserManager.getInstance().setDefaultVehicle(vehicleId);
            // The returned task is the remote user update, so its outcome is what callers of
            // setDefault see.
            return UserManager.getInstance().updateRemoteUser(context);
        }

        @Override
        public Task<List<Vehicle>> getVehicles(Context context, boolean onlyActive) {
            // Without onlyActive the query is an empty object and no parameters are sent.
            JSONObject query = vehicleQuery(onlyActive);
            Map<String, String> params = toQueryMap(query);
            return ApiClient2.getInstance().getJsonArray(context, "Vehicle", params).continueWithTask((task) -> toVehicleList(task));
        }

        /**
         * Adds a where clause on isActive only when onlyActive is true; returns null only if
         * building that clause fails.
         */
        private static JSONObject vehicleQuery(boolean onlyActive) {
            JSONObject json = new JSONObject();

            if (onlyActive) {
                try {
                    JSONObject wheres = new JSONObject();
                    json.put("where", wheres);
                    wheres.put("isActive", true);
                } catch (JSONException e) {
                    Logger2.infoError(e, "VehicleService_MileIQ.getJsonQuery");
                    return null;
                }
            }
            return json;
        }

        /**
         * Faulted passes the error on, cancelled gives a null list, and success wraps each array
         * element in a VehicleJson without copying it.
         */
        private static Task toVehicleList(Task<JSONArray> task) {
            try {
                if (task.isFaulted()) {
                    return Task.forError(task.getError());
                } else if (task.isCancelled()) {
                    return Task.forResult(null);
                } else {
                    List<Vehicle> result = new ArrayList<>();
                    JSONArray array = task.getResult();
                    // getJSONObject throws a checked JSONException if an element is not an object;
                    // the catch below passes it on.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        result.add(new VehicleJson(json));
                    }
                    return Task.forResult(result);
                }
            } catch (Throwable thrown) {
                // rethrow always throws, so this throw statement is never reached; it only
                // satisfies the compiler's return check, while rethrow lets the original checked
                // exception leave the lambda unchanged instead of wrapped.
                throw rethrow(thrown);
            }
        }

        /**
         * Sends the full record when the vehicle has no objectId and only the pending changes
         * otherwise, then hands the vehicle to afterVehicleSave.
         */
        private static Task<Void> saveVehicle(Context context, VehicleJson vehicle) {
            Logger2.d("saveVehicle rest");
            JSONObject json;
            if (TextUtils.isEmpty(vehicle.getObjectId())) {
                json = vehicle.json;
            } else {
                json = vehicle.changes;
            }
            // The objectId passed here is null for a vehicle never saved before.
            return ApiClient2.getInstance().putClassJsonAsync(context, "Vehicle", vehicle.getObjectId(), json.toString(), ApiClient.executor,true)
                    .continueWithTask((task) -> afterVehicleSave(vehicle, task));
        }

        /**
         * Faulted passes the error on and cancelled resolves to null, leaving changes untouched so
         * a retry resends them. On success changes are cleared first, then a new objectId from the
         * response is stored.
         */
        private static Task afterVehicleSave(VehicleJson vehicle, Task<JSONObject> task) {
            if (task.isFaulted()) {
                return Task.forError(task.getError());
            } else if (task.isCancelled()) {
                return Task.forResult(null);
            } else {
                vehicle.resetChanges();
                // Only a vehicle saved for the first time lacks an objectId; the id goes into json
                // alone, because changes must stay empty after a successful save.
                if (vehicle.getObjectId() == null) {
                    JSONObject json = task.getResult();
                    if (json != null) {
                        // update the object ID!!
                        String objectId = json.optString("objectId");
                        if (!TextUtils.isEmpty(objectId)) {
                            try {
                                vehicle.json.put("objectId", objectId);
                            } catch (JSONException e) {
                                Logger2.warn("saveNamedLocation: could not update objectId");
                            }
                        }
                    }
                }
            }
            return Task.forResult(null);
        }

        /**
         * Casting to the inferred type T, which is RuntimeException at each call site, lets a
         * checked Throwable be thrown without declaring it; the method never returns normally.
         */
        private static <T extends Throwable> RuntimeException rethrow(final Throwable thr) throws T {
            throw (T) thr;
        }

    }

    public static class RestNamedLocationService implements NamedLocationService {

        @Override
        public Task<List<NamedLocation>> getAlveTo(final Context context, boolean onlyActive) {
            Logger2.d("getAlveTo rest");
            JSONObject query = namedLocationQuery(onlyActive);
            Map<String, String> params = toQueryMap(query);

            // Same flow as getVehicles, with elements wrapped as NamedLocationJson.
            return ApiClient2.getInstance().getJsonArray(context, "NamedLocation", params).continueWithTask((task) -> toNamedLocationList(task));
        }

        @Override
        public Task<PlaceholderModel> deleteNamedLocation(Context context, String id) {
            Logger2.d("deleteNamedLocation rest");
            // Delegates entirely to ApiClient2; no local object is updated.
            return ApiClient2.getInstance().deleteNamedLocation(context, id);
        }

        /**
         * Same shape as vehicleQuery: an empty query, or a where clause on isActive when
         * onlyActive is true.
         */
        private static JSONObject namedLocationQuery(boolean onlyActive) {
            JSONObject json = new JSONObject();

            if (onlyActive) {
                try {
                    JSONObject wheres = new JSONObject();
                    json.put("where", wheres);
                    wheres.put("isActive", true);
                } catch (JSONException e) {
                    Logger2.infoError(e, "NamedLocationService_MileIQ.getJsonQuery");
                    return null;
                }
            }
            return json;
        }

        /**
         * Same outcome mapping and exception handling as toVehicleList.
         */
        private static Task toNamedLocationList(Task<JSONArray> task) {
            try {
                if (task.isFaulted()) {
                    return Task.forError(task.getError());
                } else if (task.isCancelled()) {
                    return Task.forResult(null);
                } else {
                    List<NamedLocation> result = new ArrayList<>();
                    JSONArray array = task.getResult();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        result.add(new NamedLocationJson(json));
                    }
                    return Task.forResult(result);
                }
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Same payload choice as saveVehicle: the full record when there is no objectId, otherwise
         * only the pending changes.
         */
        private static Task<Void> saveNamedLocation(Context context,
                                                     NamedLocationJson nl) {
            Logger2.d("saveNamedLocation rest");
            JSONObject json;
            if (TextUtils.isEmpty(nl.getObjectId())) {
                json = nl.json;
            } else {
                json = nl.changes;
            }
            return ApiClient2.getInstance().putClassJsonAsync(context, "NamedLocation", nl.getObjectId(), json.toString(), ApiClient.executor,true)
                    .continueWithTask((task) -> afterNamedLocationSave(nl, task));
        }

        /**
         * Mirrors afterVehicleSave: changes are cleared only on success, and a new objectId is
         * written into json alone.
         */
        private static Task afterNamedLocationSave(NamedLocationJson nl,
                                                    Task<JSONObject> task) {
            if (task.isFaulted()) {
                return Task.forError(task.getError());
            } else if (task.isCancelled()) {
                return Task.forResult(null);
            } else {
                nl.resetChanges();
                if (nl.getObjectId() == null) {
                    JSONObject json = task.getResult();
                    if (json != null) {
                        // update the object ID!!
                        String objectId = json.optString("objectId");
                        if (!TextUtils.isEmpty(objectId)) {
                            try {
                                nl.json.put("objectId", objectId);
                            } catch (JSONException e) {
                                Logger2.infoError(e, "saveNamedLocation: could not update objectId");
                            }
                        }
                    }
                }
            }
            return Task.forResult(null);
        }

        /**
         * Same throw-through helper as in RestVehicleService.
         */
        private static <T extends Throwable> RuntimeException rethrow(final Throwable thr) throws T {
            throw (T) thr;
        }

    }

    /**
     * Lazily creates one shared RemoteUpdaterImpl; synchronized so two threads calling first
     * cannot each create one.
     */
    public static synchronized RemoteUpdater getUpdater() {
        if (updater == null) {
            updater = new RemoteUpdaterImpl();
        }
        return updater;
    }

    /**
     * Orders by -monthDate; with mostRecent the query also limits the result to one row. Any put
     * failure returns null.
     */
    private static JSONObject getMonthStatsQuery(boolean mostRecent) {
        JSONObject rv = new JSONObject();
        try {
            if (mostRecent) {
                rv.put("limit", 1);
            }
            rv.put("order", "-monthDate");
        } catch (JSONException e) {
            Logger2.infoError(e, "MonthStats.getJsonQuery");
            return null;
        }
        return rv;
    }
}
