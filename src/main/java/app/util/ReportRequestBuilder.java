/*
 * Builds the JSON request bodies and endpoint URLs for report requests by overriding
 * ReportSender's methods. Month selections become arrays of year-and-month objects from
 * createMonthObject, and a year selection becomes a single year object. Every body is serialized
 * with ApiClient.jsonMediaType, and applyBody attaches it to a request as a POST. Failures while
 * filling a JSONObject are logged and swallowed, so a body is always returned, possibly
 * incomplete.
 */
package app.util;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics2.ApiClient;
import logging.Logger2;

public class ReportRequestBuilder extends ReportSender {
    private String token;

    public ReportRequestBuilder(String token) {
        this.token = token;
    }

    /**
     * Fills "year" and "month" only when isValidMonth accepts the month. Otherwise it logs and
     * returns an empty object, which callers still add to their arrays.
     */
    private JSONObject createMonthObject(int month, int year) {
        JSONObject jObj = new JSONObject();

        if (isValidMonth(month)) {
            try {
                jObj.put("year", year);
                jObj.put("month", month);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.d("index of month is incorrect: %d", month);
        }

        return jObj;
    }

    private JSONObject createYearObject(int year) {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("year", year);
        } catch (Exception e) {
            Logger2.e(e);
        }

        return jObj;
    }

    @Override
    public RequestBody buildMonthBody(int month, int year, boolean showId) {
        JSONObject requestBody = new JSONObject();

        JSONArray jsonArray = new JSONArray();

        jsonArray.put(createMonthObject(month, year));

        try {
            requestBody.put("months", jsonArray);
            if (showId) {
                requestBody.put("show_reported", true);
            }
        } catch (Exception e) {
            Logger2.e(e);
        }

        return RequestBody.create(requestBody.toString(), ApiClient.jsonMediaType);
    }

    @Override
    public RequestBody buildIdsBody(List<String> ids, boolean showId) {
        JSONObject requestBody = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        // Ids are copied in list order, and an empty list sends an empty "drives" array.
        for (String id : ids) {
            jsonArray.put(id);
        }

        try {
            requestBody.put("drives", jsonArray);
            if (showId) {
                requestBody.put("show_reported", true);
            }
        } catch (Exception e) {
            Logger2.e(e);
        }

        return RequestBody.create(requestBody.toString(), ApiClient.jsonMediaType);
    }

    @Override
    public RequestBody buildMappedBody(Map<Integer, List<Integer>> monthsByYear, boolean showId) {
        JSONObject requestBody = new JSONObject();

        JSONArray jsonArray = new JSONArray();
        // Flattens the map into one "months" array in the map's iteration order. For example, year
        // Y mapped to months 1 and 2 gives two objects with year Y, provided both months pass the
        // check.
        for (Map.Entry<Integer, List<Integer>> entry : monthsByYear.entrySet()) {
            for (Integer i : entry.getValue()) {
                jsonArray.put(createMonthObject(i, entry.getKey()));
            }
        }

        try {
            requestBody.put("months", jsonArray);
            if (showId) {
                requestBody.put("show_reported", true);
            }
        } catch (Exception e) {
            Logger2.e(e);
        }

        return RequestBody.create(requestBody.toString(), ApiClient.jsonMediaType);
    }

    @Override
    public RequestBody buildSingleBody(int year, boolean showId) {
        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("year", year);
            // Unlike the other bodies, this one always writes "show_reported", as true or false.
            requestBody.put("show_reported", showId);
        } catch (Exception e) {
            Logger2.e(e);
        }

        return RequestBody.create(requestBody.toString(), ApiClient.jsonMediaType);
    }

    @Override
    public RequestBody buildListBody(int year, List<Integer> months) {
        JSONArray jsonArray = new JSONArray();
        JSONObject body = new JSONObject();

        for (int month : months) {
            jsonArray.put(createMonthObject(month, year));
        }

        try {
            body.put("months", jsonArray);
        } catch (Exception e) {
            Logger2.e(e);
        }

        return RequestBody.create(body.toString(), ApiClient.jsonMediaType);
    }

    @Override
    public HttpUrl.Builder buildRangeUrl() {
        return ApiClient.buildV1Url("report").addPathSegment("monthly");
    }

    @Override
    public HttpUrl.Builder buildMonthUrl() {
        return ApiClient.buildV2Url("teams").addPathSegment("report-preview");
    }

    @Override
    public HttpUrl.Builder buildIdsUrl() {
        return ApiClient.buildV2Url("teams").addPathSegment("report-submit");
    }

    @Override
    public HttpUrl.Builder buildSingleUrl() {
        return ApiClient.buildV1Url("report").addPathSegment("annual");
    }

    @Override
    public RequestBody buildRangeBody(int startMonth, int startYear) {

        // The month object is sent as the whole body without an array around it, so a rejected
        // month sends an empty object.
        JSONObject body = createMonthObject(startMonth, startYear);
        return RequestBody.create(body.toString(), ApiClient.jsonMediaType);
    }

    @Override
    public RequestBody buildIdBody(int year) {
        // The body holds only the "year" key.
        JSONObject body = createYearObject(year);
        return RequestBody.create(body.toString(), ApiClient.jsonMediaType);
    }

    @Override
    public void applyBody(Request.Builder builder, RequestBody body) {
        builder.post(body);
    }
}
