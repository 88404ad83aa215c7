/*
 * Talks to the app's REST backend through one lazily created singleton: it builds OkHttp requests,
 * runs them synchronously inside bolts tasks on a chosen executor, and parses the bodies with Gson
 * or org.json. Most async public methods pair a blocking worker, such as getFromServer, sendJson,
 * deleteJson or putClassJson, with a continuation on ApiClient.executor that logs the user out
 * when the task failed with an AuthenticationStatusException whose status is 401. Most workers add
 * headers through applyAuth, which can also attach a test-error header controlled by the
 * injectedError fields. The instance also keeps heartbeat state: sendHeartbeatIfDue chains a
 * batched-count lookup, a heartbeat POST and a final step that clears heartbeatPending and stores
 * the send time in preferences.
 */
package app.analytics2;

import android.annotation.TargetApi;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.iqtypes.GeoPoint;
import com.cyronia.mileiq.service.ServerConfig;
import com.cyronia.iqtypes.ListRestResult;
import com.cyronia.iqtypes.PlaceholderModel;
import com.cyronia.iqtypes.RestResult;
import com.cyronia.iqtypes.RestResultBase;
import com.cyronia.mileiq.service.api.types.AutomaticReportsResponse;
import com.cyronia.mileiq.service.api.types.Device;
import com.cyronia.mileiq.service.api.types.DriveRecentLocationResponse;
import com.cyronia.mileiq.service.api.types.DriveVicinityResponse;
import com.cyronia.mileiq.service.api.types.GetSubscriptionResponse;
import com.cyronia.mileiq.service.api.types.JoinRequest;
import com.cyronia.mileiq.service.api.types.JoinResult;
import com.cyronia.mileiq.service.api.types.MultipleWorkHours;
import com.cyronia.mileiq.service.api.types.OfficeEntitlementCheckResponse;
import com.cyronia.mileiq.service.api.types.PushNotificationResponse;
import com.cyronia.mileiq.service.api.types.Rates;
import com.cyronia.mileiq.service.api.types.RouteAutoClassifyNotNow;
import com.cyronia.mileiq.service.api.types.StripeCustomerPortalSession;
import com.cyronia.mileiq.service.api.types.SubscriptionsResponse;
import com.cyronia.mileiq.service.api.types.UngroupRequest;
import com.cyronia.mileiq.service.api.types.UngroupResult;
import com.cyronia.mileiq.service.api.types.UnjoinRequest;
import com.cyronia.mileiq.service.api.types.UnjoinResult;
import com.cyronia.mileiq.service.api.types.User;

import app.util.AppLog;
import app.util.ReportRequestBuilder;
import app.util.Utilities2;

import app.prefs.AppUtils;
import app.prefs.DeviceId;
import app.prefs.PreferenceStore;
import app.prefs.Stopwatch;

import app.trip.prefs.DriveSyncManager;
import app.upload2.UploadDataManager;

import api.ApiErrorException; // was errors.ApiErrorException
import device.EventFormatter;
import jsonutil.JsonMaps;
import logging.Logger2;
import com.cyronia.mileiq.torrorio.util.GsonProvider;
import store.StoreProvider;
import store.StoreProviderImpl;
import bolts.Capture; // was tasks.CountHolder
import bolts.Task; // was tasks.Task2

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient2 {

    /**
     * The pool sizes come from the processor count when the class loads; with 4 processors,
     * corePoolSize is 5 and maxPoolSize is 9.
     */
    private final static int cpuCount;
    private final static int corePoolSize;
    private final static int maxPoolSize;
    /**
     * Among the methods here, only getJsonArray submits work to this pool; the other async calls
     * use ApiClient.executor or an executor passed in by the caller.
     */
    private final static Executor requestExecutor;
    /**
     * Set on the first getInstance call and cleared by reset(), after which the next getInstance
     * builds a fresh client with fresh injected-error, store and heartbeat state.
     */
    private static ApiClient2 instance;
    /**
     * Seeded with the creation time and used only to decide whether injectTestError adds its
     * header to a request.
     */
    private final Random random;
    /**
     * While this is non-null and injectedErrorPercent is above zero, applyAuth may send it as a
     * request header; injectedErrorRemaining counts the injections left before it is cleared.
     */
    private String injectedError;
    private int injectedErrorRemaining;
    private int injectedErrorPercent = 0;
    /**
     * Created on first use in getStore and kept for the life of this instance.
     */
    private StoreProvider store;

    static {
        // Static initializers run in textual order, so cpuCount must come first and createExecutor
        // last; if createExecutor ran before the sizes were set, it would get zero sizes, which
        // ThreadPoolExecutor rejects.
        cpuCount = Runtime.getRuntime().availableProcessors();
        corePoolSize = ApiClient2.cpuCount + 1;
        maxPoolSize = ApiClient2.cpuCount * 2 + 1;
        requestExecutor = createExecutor();
    }

    {
        // Runs for every new instance, including the one built after reset().
        random = new Random(new Date().getTime());
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private ApiClient2() {
    }

    /**
     * Wraps the "results" object of the settings response in a JSONObject that is never null.
     */
    static public class SettingsResponse {
        private final JSONObject json;

        /**
         * A null argument becomes an empty JSONObject, so callers of getJson can read keys without
         * a null check.
         */
        SettingsResponse(JSONObject json) {
            if (json != null) {
                this.json = json;
            } else {
                this.json = new JSONObject();
            }
        }

        public JSONObject getJson() {
            return json;
        }
    }

    /**
     * Blocking fetch of the settings endpoint under the version-1 root; it is called through
     * fetchSettingsAsync.
     */
    private SettingsResponse fetchSettings(long timestamp, Context context)
            throws AuthenticationStatusException, IOException {
        HttpUrl.Builder url = buildPath("settings");
        // A timestamp of zero or less leaves out the query parameter, so the server is asked for
        // the settings without a reference time.
        if (timestamp > 0) {
            url.addQueryParameter("timestamp", String.valueOf(timestamp));
        }
        // getJsonFromUrl returns null on a 304 or when the body has no "results" object;
        // SettingsResponse then holds an empty object.
        JSONObject jsonObject = getJsonFromUrl(context, url.build());
        return new SettingsResponse(jsonObject);
    }

    /**
     * Appends each map entry as a query parameter; a null map leaves the URL unchanged.
     */
    private void addQueryParams(@NonNull HttpUrl.Builder urlBuilder, @Nullable Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null) {
            return;
        }

        // Put all the params in the query string.
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The key and value are form-encoded by URLEncoder first and then added as already
            // encoded, so OkHttp does not encode them again; a key "a b" with value "x&y" becomes
            // a+b=x%26y.
            urlBuilder.addEncodedQueryParameter(URLEncoder.encode(param.getKey(), "UTF-8"),
                    URLEncoder.encode(param.getValue(), "UTF-8"));
        }
    }

    /**
     * Adds the configured error header to a request on a random share of calls and uses up one of
     * the remaining injections each time it does.
     */
    private void injectTestError(@NonNull Request.Builder request) {
        // random.nextFloat() * 100 falls in [0, 100), so a percent of 25 hits about one request in
        // four and 100 hits every request, while 0 never reaches this branch.
        if (injectedError != null && (injectedErrorPercent > 0)) {
            // Percentage of time we should inject error.
            if (random.nextFloat() * 100 <= injectedErrorPercent) {
                request.header("X-MileIQ-Error-Please", injectedError);
                Logger2.debug("MileIQServiceManager: requesting error %s", injectedError);
                // With injectedErrorRemaining set to 3, the header goes out on three requests and
                // then injectedError becomes null; a starting value of 0 or less still allows
                // exactly one injection.
                --injectedErrorRemaining;
                if (injectedErrorRemaining <= 0) {
                    injectedError = null;
                }
            }
        }
    }

    // Convenience method to convert the first User from Task<List<User>> into Task<User>.
    private static Task<User> firstUserOrNull(Task users) {
        // A failed list task is passed on with the same error; the getList continuation has
        // already run the 401 check before this step runs.
        if (users.isFaulted()) {
            return Task.forError(users.getError());
        }
        // A null list becomes a null user instead of an error, as does an empty list below.
        if (users.getResult() == null) {
            return Task.forResult(null);
        }
        List<User> userList = (List<User>) users.getResult();
        return Task.forResult(userList.isEmpty() ? null : userList.get(0));
    }

    /**
     * Blocking POST that authenticates with the given token as a Bearer header instead of
     * applyAuth, so neither ApiClient.addAuthHeaders nor test-error injection reaches these
     * requests.
     */
    private Object postJsonWithToken(HttpUrl.Builder baseUrl, String jsonBody, String token, TypeToken<?> typeToken, Stopwatch stopwatch) throws AuthenticationStatusException, IOException {
        HttpUrl url = baseUrl.build();
        RequestBody requestBody = RequestBody.create(jsonBody, ApiClient.jsonMediaType);
        Request.Builder builder = new Request.Builder().url(url);
        builder.post(requestBody);
        builder.header("Authorization", "Bearer " + token);
        
        Request request = builder.build();
        // try-with-resources closes the response, and with it the body stream, on every return and
        // throw.
        try (Response response = HttpClientHolder.getDefaultClient().newCall(request).execute()) {
            int code = response.code();
            // Codes that ApiClient.isAcceptableCode rejects are logged and turned into an
            // AuthenticationStatusException; the raw body is written to the debug log only when
            // AppLog.isReleaseBuild() returns true.
            if (!ApiClient.isAcceptableCode(code)) {
                AppLog.logInfo("putOrPostJsonToServer " + url.encodedPath() + " code=" + code + " time=" + stopwatch);
                if (AppLog.isReleaseBuild()) {
                    String body = response.body().string();
                    Logger2.debug(body);
                }
                throw new AuthenticationStatusException(code, response.message(), url);
            }

            // With a type token the body is parsed by Gson and passed through checkResponseError,
            // which throws on a null result or an error code, so a returned value is never null.
            if (typeToken != null) {
                JsonReader reader = new JsonReader(new InputStreamReader(response.body().byteStream(), StandardCharsets.UTF_8));
                Object result = GsonProvider.getGson().fromJson(reader, typeToken.getType());
                checkResponseError(result, code, url, response);
                AppLog.logInfo("putOrPostJsonToServer " + url.encodedPath() + " time=" + stopwatch + " result=" + result);
                return result;
            } else if (ApiClient.isErrorCode(code)) {
                throw new AuthenticationStatusException(code, response.message(), url);
            }
            return null;
        }
    }

    /**
     * Posts the JSON and returns the "code" field of the response.
     *
     * @throws AuthenticationStatusException if the status is not a success or the response can't be parsed.
     */
    private Integer postJsonForResponseCode(String json, HttpUrl url, Context context, Stopwatch stopwatch) throws AuthenticationStatusException, IOException {
        // The body is sent as JSON with the normal auth headers; the method returns the integer
        // "code" field of the reply, not the HTTP status.
        RequestBody requestBody = RequestBody.create(json, ApiClient.jsonMediaType);
        final Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        applyAuth(context, builder, false);

        final Request request = builder.build();
        try (Response response = HttpClientHolder.getDefaultClient().newCall(request).execute()) {
            int code = response.code();

            AppLog.logInfo("postJsonToServerWithResponseCode " + url.encodedPath() + " code=" + code + " time=" + stopwatch);

            // Only a success code reaches body parsing; any other status, including a 304, throws
            // with the HTTP message.
            if (!ApiClient.isSuccessCode(code)) {
                if (AppLog.isReleaseBuild()) {
                    String body = response.body().string();
                    Logger2.debug(body);
                }
                throw new AuthenticationStatusException(code, response.message(), url);
            }

            try {
                // A body that is not a JSON object fails here, and the JSONException is turned
                // into an AuthenticationStatusException with the same status code.
                JSONObject jsonObject = new JSONObject(response.body().string());

                // optInt returns 0 when "code" is missing or not a number, so callers see 0 and
                // not a failure; onHeartbeatPosted treats only 200 as success.
                return jsonObject.optInt("code");
            } catch (JSONException e) {
                Logger2.error(e, "Error parsing response");
                throw new AuthenticationStatusException(code, "Error parsing response", url);
            }
        }
    }

    /**
     * Runs deleteJson on the given executor, then checks for a 401 on ApiClient.executor; the
     * Stopwatch starts here so the logged time includes queueing.
     */
    private <T> Task<T> deleteAsync(Context context, HttpUrl.Builder url, Executor executor, TypeToken<T> typeToken) {
        final Stopwatch stopwatch = new Stopwatch();
        return Task.call(() -> deleteJson(url, context, typeToken, stopwatch), executor)
            .continueWithTask(result -> ApiClient2.this.handleHttpResult(context, result), ApiClient.executor);
    }

    /**
     * PUTs the JSON to className/objectId when objectId is given, else POSTs it to className.
     *
     * @return the "results" object of the response.
     */
    private JSONObject putClassJson(String className, String objectId, String jsonBody, Context context, boolean useV2, Stopwatch stopwatch)
            throws AuthenticationStatusException, IOException {
        // className is split on "/" into path segments under the classes root, so "Trip/archive"
        // with objectId "abc" gives classes/Trip/archive/abc.
        HttpUrl.Builder baseUrl = ApiClient.classesUrlBuilder();
        final String[] parts = className.split("/");
        for (String part : parts) {
            baseUrl.addPathSegment(part);
        }
        if (!Utilities2.isNullOrEmpty(objectId)) {
            baseUrl.addPathSegment(objectId);
        }
        

        RequestBody requestBody = RequestBody.create(jsonBody, ApiClient.jsonMediaType);
        HttpUrl url = baseUrl.build();
        Request.Builder builder = new Request.Builder().url(url);
        // The same emptiness test that added the objectId segment picks the method, so the
        // objectId in the URL always goes with a PUT.
        if (!Utilities2.isNullOrEmpty(objectId)) {
            builder.put(requestBody);
        } else {
            builder.post(requestBody);
        }

        applyAuth(context, builder, false);
        
        Request request = builder.build();
        // HttpClientHolder.getClient(useV2) picks the OkHttp client, while the URL always comes
        // from the classes root.
        try (Response response = HttpClientHolder.getClient(useV2).newCall(request).execute()) {
            int code = response.code();

            // The request body goes into the log only when AppLog.isReleaseBuild() returns true;
            // otherwise only the class, code and time are logged.
            if (AppLog.isReleaseBuild()) {
                AppLog.logInfo("putClassJsonToServer " + className + " code=" + code + " time=" + stopwatch + " json=" + jsonBody);
            } else {
                AppLog.logInfo("putClassJsonToServer " + className + " code=" + code + " time=" + stopwatch);
            }
            // Success codes return the "results" object, which can be null; an "error" field, an
            // unparseable body or a non-success code throws.
            return parseResultsObject(url, response, code);
        }
    }

    /**
     * Builds apiUrl/1/notification/settings/<current user objectId>, the same path that
     * putPushNotificationSettings writes, and reads it through the singleton.
     */
    public static Task<RestResult<PushNotificationResponse>> fetchPushNotificationSettings(Context context) {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(ServerConfig.getApiUrl() + "/1/").newBuilder()
                .addPathSegment("notification")
                .addPathSegment("settings")
                .addPathSegment(UserManager.getCurrentObjectId());

        return
                getInstance().getAsync(context, urlBuilder, null, ApiClient.executor, new TypeToken<RestResult<PushNotificationResponse>>() {
                });
    }

    /**
     * Blocking POST or PUT of a JSON string; its status handling and parsing match
     * postJsonWithToken, while the headers depend on incAuth.
     */
    private Object sendJson(HttpUrl.Builder baseUrl, String json, boolean usePost, boolean incAuth, Context context, TypeToken<?> typeToken, Stopwatch stopwatch)
            throws AuthenticationStatusException, IOException {
        HttpUrl url = baseUrl.build();

        RequestBody requestBody = RequestBody.create(json, ApiClient.jsonMediaType);

        Request.Builder builder = new Request.Builder().url(url);

        // usePost picks POST and false picks PUT; putJsonObject and putPreferences pass false.
        if (usePost) {
            builder.post(requestBody);
        } else {
            builder.put(requestBody);
        }
        // With incAuth the normal auth headers are added; without it only a form-encoded
        // Content-Type header is set, and no test-error injection happens.
        if (incAuth) {
            applyAuth(context, builder, false);
        } else {
            builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
        }

        Request request = builder.build();
        try (Response response = HttpClientHolder.getDefaultClient().newCall(request).execute()) {
            int code = response.code();
            if (!ApiClient.isAcceptableCode(code)) {
                AppLog.logInfo("putOrPostJsonToServer " + url.encodedPath() + " code=" + code + " time=" + stopwatch);
                if (AppLog.isReleaseBuild()) {
                    String body = response.body().string();
                    Logger2.debug(body);
                }
                throw new AuthenticationStatusException(code, response.message(), url);
            }

            // The type token decides whether the body is parsed; parsed results go through
            // checkResponseError, so an error code with a RestResultBase body surfaces as
            // ApiError.
            if (typeToken != null) {
                JsonReader reader = new JsonReader(new InputStreamReader(response.body().byteStream(), StandardCharsets.UTF_8));

                Object result = GsonProvider.getGson().fromJson(reader, typeToken.getType());
                checkResponseError(result, code, url, response);
                AppLog.logInfo("putOrPostJsonToServer " + url.encodedPath() + " time=" + stopwatch + " result=" + result);
                return result;
            } else if (ApiClient.isErrorCode(code)) {
                throw new AuthenticationStatusException(code, response.message(), url);
            }
        }
        return null;
    }

    /**
     * Fetches the latest rates list and keeps its first entry, or null when the list is empty.
     */
    public static Task<Rates> fetchRates(Context context) {
        // A missing rates name is only logged; the request still goes out.
        if (UserManager.getUser().getRatesName() == null) {
            AppLog.logInfo("RatesName is null");
        }
        HttpUrl.Builder ratesBaseURL = buildPath("rates").addPathSegment("getLatestRates");
        // Runnable::run makes bolts run the request on the calling thread, so this call blocks
        // until the response arrives; only the 401 check moves to ApiClient.executor.
        return getInstance().getList(
                context,
                ratesBaseURL,
                JsonMaps.toStringMap(buildRatesQuery()),
                Runnable::run,
                Rates.class).continueWithTask(rates ->
                firstRateOrNull(rates)
        );
    }

    /**
     * Builds the rates query from the current time in ISO-8601 UTC with milliseconds and the
     * device's offset in hours from AppUtils.
     */
    private static JSONObject buildRatesQuery() {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", ISO8601Utils.format(Calendar.getInstance().getTime(), true));
            json.put("timeZoneDiffInHours", AppUtils.getTimezoneOffsetHours());
        } catch (JSONException e) {
            Logger2.error(e, "RatesQueryParameter");
            json = new JSONObject();
        }
        return json;
    }

    /**
     * Threads beyond corePoolSize are only started once the 128-slot queue is full, and
     * ThreadPoolExecutor's default policy rejects new work when the queue is full and maxPoolSize
     * threads are busy.
     */
    private static ExecutorService createExecutor() {
        ThreadPoolExecutor executor =
                new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(128));
        // Lets even core threads exit after the one-second keep-alive, so an idle pool drops to
        // zero threads.
        allowCoreTimeout(executor, true);
        return executor;
    }

    /**
     * The annotation marks allowCoreThreadTimeOut as needing Android API level 9.
     */
    @TargetApi(9)
    private static void allowCoreTimeout(ThreadPoolExecutor executor, boolean value) {
        executor.allowCoreThreadTimeOut(value);
    }

    /**
     * Creates the instance on the first call and returns the same one until reset() clears it.
     */
    public static ApiClient2 getInstance() {
        if (ApiClient2.instance != null) {
            return ApiClient2.instance;
        }

        ApiClient2.instance = new ApiClient2();
        return ApiClient2.instance;
    }

    /**
     * Gets the "results" object of the response from the given URL.
     *
     * @return null if the server answers 304 or there is no "results" object.
     * @throws AuthenticationStatusException
     */
    private JSONObject getJsonFromUrl(Context context, HttpUrl url) throws AuthenticationStatusException, IOException {
        // The Stopwatch starts before the request is built, so the logged time covers auth setup
        // and the network round trip.
        Stopwatch stopwatch = new Stopwatch();
        final Request.Builder request = new Request.Builder().url(url);
        applyAuth(context, request, false);
        
        Request httpRequest = request.get().build();
        try (Response response = HttpClientHolder.getDefaultClient().newCall(httpRequest).execute()) {
            int code = response.code();
            Logger2.info("MileIQServiceManager.getJsonFromUrl code=" + code + " time=" + stopwatch);

            // A success body with an "error" field still throws, with that text as the message;
            // without one, the "results" object is returned, or null if absent.
            if (ApiClient.isSuccessCode(code)) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String errorMessage = jsonObject.optString("error", null);
                    if (errorMessage != null) {
                        throw new AuthenticationStatusException(code, errorMessage, url);
                    }
                    return jsonObject.optJSONObject("results");
                } catch (JSONException e) {
                    Logger2.error(e, "Error parsing response");
                    throw new AuthenticationStatusException(code, "Error parsing response", url);
                }
            } else if (code != HttpURLConnection.HTTP_NOT_MODIFIED) { // code 304 means "nothing changed".
                throw new AuthenticationStatusException(code, response.message(), url);
            }
            return null;
        }
    }

    /**
     * Same success handling as getJsonFromUrl but with no 304 case: every non-success code throws,
     * after the body is logged when AppLog.isReleaseBuild() returns true.
     */
    private JSONObject parseResultsObject(HttpUrl url, Response response, int code)
            throws AuthenticationStatusException, IOException {
        if (ApiClient.isSuccessCode(code)) {
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                String errorMessage = jsonObject.optString("error", null);
                if (errorMessage != null) {
                    throw new AuthenticationStatusException(code, errorMessage, url);
                }
                return jsonObject.optJSONObject("results");
            } catch (JSONException e) {
                throw new AuthenticationStatusException(code, "Error parsing response", url);
            }
        } else {
            if (AppLog.isReleaseBuild()) {
                String body = response.body().string();
                Logger2.debug(body);
            }
            throw new AuthenticationStatusException(code, response.message(), url);
        }
    }

    /**
     * Sends with the caller's token through postJsonWithToken on the given executor, then runs the
     * 401 check on ApiClient.executor.
     */
    private <T> Task<T> postJsonAsync(Context context, HttpUrl.Builder url, String jsonBody, String authToken, Executor executor, TypeToken<T> typeToken) {
        final Stopwatch stopwatch = new Stopwatch();
        return Task.call(() -> postJsonWithToken(url, jsonBody, authToken, typeToken, stopwatch), executor)
            .continueWithTask(result -> ApiClient2.this.handlePostResult(context, result), ApiClient.executor);
    }

    /**
     * Async wrapper for sendJson; usePost and addAuth are passed through unchanged, and the 401
     * check runs on ApiClient.executor.
     */
    private <T> Task<T> sendJsonAsync(Context context,
                                       boolean usePost,
                                       boolean addAuth,
                                       HttpUrl.Builder baseUrl,
                                       String jsonBody,
                                       Executor executor,
                                       TypeToken<T> typeToken) {
        final Stopwatch stopwatch = new Stopwatch();
        return Task.call(() -> ApiClient2.this.sendJson(baseUrl, jsonBody, usePost, addAuth, context, typeToken, stopwatch), executor)
            .continueWithTask(result -> ApiClient2.this.handleAsyncResult(context, result), ApiClient.executor);
    }

    /**
     * Builds apiUrl/2/<path> when useV2 is true and apiUrl/1/<path> otherwise; path is added as a
     * single encoded segment, so a "/" inside it does not start a new segment.
     */
    private static HttpUrl.Builder buildBaseUrl(String path, boolean useV2) {
        HttpUrl.Builder baseUrl;
        if (useV2) {
            baseUrl = HttpUrl.parse(ServerConfig.getApiUrl() + "/2/").newBuilder();
        } else {
            baseUrl = HttpUrl.parse(ServerConfig.getApiUrl() + "/1/").newBuilder();
        }
        baseUrl.addPathSegment(path);
        return baseUrl;
    }

    /**
     * Posts {"<className>": true} to classes/UserBehavior, so "tripsOpened" sends
     * {"tripsOpened":true}; the result is the "code" field of the reply.
     */
    private Task<Integer> postUserBehavior(Context context, String className) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(className, true);
        } catch (JSONException e) {
            Logger2.error(e, "saveUserBehavior error");
            // A JSON failure is returned as a failed task, so nothing is sent.
            return Task.forError(e);
        }
        HttpUrl.Builder postUrl = ApiClient.classesUrlBuilder().addPathSegment("UserBehavior");
        return postJsonForResponseCodeAsync(context, postUrl, jsonObject.toString());
    }

    public static Task<User> fetchCurrentUser(Context context) {
        // The server resolves "me" to the signed-in user from the auth headers; the list reply is
        // reduced to its first user.
        HttpUrl.Builder userUrl = ApiClient.classesUrlBuilder().addPathSegment("User").addPathSegment("me");
        return getInstance().getList(context, userUrl, null, ApiClient.executor, User.class).continueWithTask(users ->
                firstUserOrNull(users)
        );
    }

    /**
     * A null parse result always throws, whatever the status; an error code throws ApiError
     * carrying the server's code and error when the body parsed as a RestResultBase, and an
     * AuthenticationStatusException otherwise.
     */
    private void checkResponseError(Object result, int code, HttpUrl url, Response response) throws AuthenticationStatusException {
        if (result == null) {
            throw new AuthenticationStatusException(code, "No response", url);
        } else if (ApiClient.isErrorCode(code)) {
            if (result instanceof RestResultBase) {
                RestResultBase restResponse = (RestResultBase) result;
                throw new com.cyronia.mileiq.service.api.ApiError(code, response.message(), url, restResponse.code, restResponse.error);
            }
            throw new AuthenticationStatusException(code, response.message(), url);
        }
    }

    /**
     * On a 401 AuthenticationStatusException the user is logged out, but the same task is
     * returned, so callers still see the failure.
     */
    private <T> Task<T> handleUnauthorized(Task<T> task, Context context) {
        if (task.isFaulted()) {
            Exception e = task.getError();
            if (e instanceof AuthenticationStatusException) {
                AuthenticationStatusException sce = (AuthenticationStatusException) e;
                if (sce.statusCode == 401) {
                    UserManager.logout(context);
                }
            }
        }
        return task;
    }

    /**
     * Stores the batched count in the Capture so onHeartbeatPosted can read it later, then posts
     * the heartbeat with that count and the stored device id.
     */
    private static Task sendHeartbeatAfterCount(Capture countHolder, Context context, boolean enableLocation, Task task) {
        if (task.isFaulted()) {
            // A failed count lookup skips the POST and passes the error on, which still reaches
            // onHeartbeatPosted and clears heartbeatPending.
            return Task.forError(task.getError());
        } else {
            countHolder.set((Long) task.getResult());
            return getInstance().postHeartbeat(context, DeviceId.toIdString(), enableLocation, (Long) task.getResult());
        }
    }

    /**
     * Runs after every heartbeat attempt, successful or not, so heartbeatPending is always cleared
     * and the next sendHeartbeatIfDue can try again.
     */
    private Void onHeartbeatPosted(Context context, Capture countHolder, Task task2) {
        heartbeatPending = false;
        if (!task2.isFaulted()) {
            // The timestamp is saved only after a successful post, so a failed heartbeat stays due
            // and is retried on the next check.
            PreferenceStore.putLong(context, PREF_HEARTBEAT_TIMESTAMP, new Date().getTime());
            int code = (Integer) task2.getResult();
            Logger2.info("Heartbeat posted, code=" + task2.getResult() + " tdCount=" + countHolder.get());
            // code is the "code" field from the reply body, not the HTTP status; an upload starts
            // only when it is 200 and at least one batched transit item was reported.
            if (code == 200 && (Long) countHolder.get() > 0L) {
                Logger2.info("Heartbeat is successful & batched tds =%d", countHolder.get());
                UploadDataManager.getInstance().startDefaultUpload(context);
            }
        }
        return null;
    }

    /**
     * Blocking DELETE; with a type token the reply is parsed and checked like a POST, and without
     * one the body is ignored.
     */
    private Object deleteJson(HttpUrl.Builder baseUrl, Context context, TypeToken<?> typeToken, Stopwatch stopwatch)
            throws AuthenticationStatusException, IOException {
        final HttpUrl url = baseUrl.build();
        final Request.Builder request = new Request.Builder().url(url);
        request.delete();
        
        // isDelete is true here, so ApiClient.addAuthHeaders can set headers differently for
        // deletes.
        applyAuth(context, request, true);
        
        Request httpRequest = request.build();
        try (Response response = HttpClientHolder.getDefaultClient().newCall(httpRequest).execute()) {
            int code = response.code();
            if (!ApiClient.isAcceptableCode(code)) {
                AppLog.logInfo("deleteJsonToServer " + url.encodedPath() + " code=" + code + " time=" + stopwatch);
                if (AppLog.isReleaseBuild()) {
                    String body = response.body().string();
                    Logger2.debug(body);
                }
                throw new AuthenticationStatusException(code, response.message(), url);
            }

            // Without a typeToken the response body is not parsed.
            if (typeToken != null) {
                JsonReader reader = new JsonReader(new InputStreamReader(response.body().byteStream(), StandardCharsets.UTF_8));
                Object result = GsonProvider.getGson().fromJson(reader, typeToken.getType());
                checkResponseError(result, code, url, response);
                // result.toString() is reached only after checkResponseError has thrown on a null
                // result, so result is non-null here.
                AppLog.logInfo("deleteJsonToServer " + url.encodedPath() + " time=" + stopwatch + " result=" + result.toString());
                return result;
            } else if (ApiClient.isErrorCode(code)) {
                throw new AuthenticationStatusException(code, response.message(), url);
            }
        }
        return null;
    }

    /**
     * Same shape as firstUserOrNull: the error is passed on, and a null or empty list yields null,
     * else the first Rates.
     */
    private static Task<Rates> firstRateOrNull(Task rates) {
        if (rates.isFaulted()) {
            return Task.forError(rates.getError());
        }
        if (rates.getResult() == null) {
            return Task.forResult(null);
        }
        List<Rates> rateList = (List<Rates>) rates.getResult();
        return Task.forResult(rateList.isEmpty() ? null : rateList.get(0));
    }

    /**
     * Preference key holding the time in epoch milliseconds of the last heartbeat post that
     * succeeded.
     */
    private static final String PREF_HEARTBEAT_TIMESTAMP = "PREF_HEARTBEAT_TIMESTAMP";
    /**
     * True from the moment a heartbeat chain starts until onHeartbeatPosted runs, so overlapping
     * sendHeartbeatIfDue calls send only one heartbeat.
     */
    private boolean heartbeatPending;

    /**
     * Reads the count from DriveSyncManager; fetchBatchedTransitCount calls this on
     * ApiClient.executor.
     */
    private static Long getBatchedTransitCount(Context context) {
        return DriveSyncManager.getInstance().getBatchedTransitCount(context);
    }

    /**
     * @return The parsed response object.
     * @throws AuthenticationStatusException
     */
    private Object getFromServer(HttpUrl.Builder baseUrl, Map<String, String> queryParams, Context context, Stopwatch stopwatch, TypeToken<?> typeToken)
            throws AuthenticationStatusException, UnsupportedEncodingException, IOException {
        // Query parameters are appended to the caller's builder before build(), so reusing the
        // same builder would add them again.
        addQueryParams(baseUrl, queryParams);
        HttpUrl url = baseUrl.build();
        final Request.Builder request = new Request.Builder().url(url).get();
        applyAuth(context, request, false);
        
        Request httpRequest = request.build();
        try (Response response = HttpClientHolder.getDefaultClient().newCall(httpRequest).execute()) {
            int code = response.code();

            AppLog.logInfo("getFromServer " + url.encodedPath() + " code=" + code + " time=" + stopwatch);
            // Non-acceptable codes are logged, the body is logged when AppLog.isReleaseBuild()
            // returns true, and then the method throws.
            if (!ApiClient.isAcceptableCode(code)) {
                AppLog.logInfo("getFromServer " + url.encodedPath() + " code=" + code + " time=" + stopwatch);
                if (AppLog.isReleaseBuild()) {
                    String body = response.body().string();
                    Logger2.debug(body);
                }
                throw new AuthenticationStatusException(code, response.message(), url);
            }

            // The body is streamed straight into Gson as UTF-8 and parsed into the type from
            // typeToken; checkResponseError then turns a null result or an error code into an
            // exception.
            JsonReader reader = new JsonReader(new InputStreamReader(response.body().byteStream(), StandardCharsets.UTF_8));

            Object result = GsonProvider.getGson().fromJson(reader, typeToken.getType());
            checkResponseError(result, code, url, response);
            AppLog.logInfo("getFromServer " + url.encodedPath() + " time=" + stopwatch + " result=" + result);
            return result;
        }
    }

    /**
     * Blocking GET that parses the reply as ListRestResult of resultType and returns only its
     * results list.
     */
    private ArrayList getListFromServer(HttpUrl.Builder baseUrl, Map<String, String> queryParams, Context context, Class<?> resultType, Stopwatch stopwatch) throws AuthenticationStatusException, UnsupportedEncodingException, IOException {
        addQueryParams(baseUrl, queryParams);
        HttpUrl url = baseUrl.build();
        final Request.Builder request = new Request.Builder().url(url).get();
        applyAuth(context, request, false);
        
        Request httpRequest = request.build();
        try (Response response = HttpClientHolder.getDefaultClient().newCall(httpRequest).execute()) {
            int code = response.code();
            if (!ApiClient.isAcceptableCode(code)) {
                AppLog.logInfo("getListFromServer " + url.encodedPath() + " code=" + code + " time=" + stopwatch);
                throw new AuthenticationStatusException(code, response.message(), url);
            }

            @SuppressWarnings("rawtypes")
            TypeToken<?> T = TypeToken.getParameterized(ListRestResult.class, resultType);
            //noinspection rawtypes
            JsonReader reader = new JsonReader(new InputStreamReader(response.body().byteStream(), StandardCharsets.UTF_8));

            ListRestResult result = GsonProvider.getGson().fromJson(reader, T.getType());
            if (result == null) {
                throw new AuthenticationStatusException(code, "No response", url);
            }

            // A non-null status in the body throws with that status as the message, even when the
            // HTTP code was acceptable.
            if (result.status != null) {
                throw new AuthenticationStatusException(code, result.status, url);
            }
            AppLog.logInfo("getListFromServer " + url.encodedPath() + " code=" + code + " time=" + stopwatch + " results=" + ((result.results == null) ? "null" : result.results.size()));
            // The returned list can be null when the body has no results; only the log line guards
            // against that.
            return result.results;
        }
    }

    /**
     * uriPrefix is split on "/" under the classes root; only a success code is accepted, and no
     * 304 case exists.
     */
    private JSONArray getJsonArrayFromServer(String uriPrefix, Map<String, String> queryParamsMap, Context context, Stopwatch stopwatch) throws AuthenticationStatusException, UnsupportedEncodingException, IOException {
        HttpUrl.Builder baseUrl = ApiClient.classesUrlBuilder();
        final String[] parts = uriPrefix.split("/");
        for (String part : parts) {
            baseUrl.addPathSegment(part);
        }
        addQueryParams(baseUrl, queryParamsMap);
        HttpUrl url = baseUrl.build();
        final Request.Builder request = new Request.Builder().url(url).get();
        applyAuth(context, request, false);
        
        Request httpRequest = request.build();
        try (Response response = HttpClientHolder.getDefaultClient().newCall(httpRequest).execute()) {
            int code = response.code();
            if (!ApiClient.isSuccessCode(code)) {
                AppLog.logInfo("getListFromServerFor " + uriPrefix + " code=" + code + " time=" + stopwatch);
                throw new AuthenticationStatusException(code, response.message(), url);
            }

            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                String errorMessage = jsonObject.optString("error", null);
                if (errorMessage != null) {
                    throw new AuthenticationStatusException(code, errorMessage, url);
                }
                // getJSONArray throws when "results" is missing or not an array, and the catch
                // below turns that into an AuthenticationStatusException.
                JSONArray resultsArray = jsonObject.getJSONArray("results");
                AppLog.logInfo("getListFromServerFor " + uriPrefix + " code=" + code + " time=" + stopwatch.toString() + " count=" + resultsArray.length());
                return resultsArray;
            } catch (JSONException e) {
                Logger2.error(e, "Error parsing response");
                throw new AuthenticationStatusException(code, "Error parsing response", url);
            }
        }
    }

    private JSONObject getObjectFromServerForPath(String uriPrefix, Map<String, String> queryParamsMap, Context context, Stopwatch stopwatch) throws AuthenticationStatusException, UnsupportedEncodingException, IOException {
        // Paths here start at the version-1 root from ApiClient.getV1BaseUrl, not the classes root
        // used by getJsonArrayFromServer.
        HttpUrl.Builder baseUrl = ApiClient.getV1BaseUrl().newBuilder();
        final String[] parts = uriPrefix.split("/");
        for (String part : parts) {
            baseUrl.addPathSegment(part);
        }
        addQueryParams(baseUrl, queryParamsMap);
        HttpUrl url = baseUrl.build();
        final Request.Builder request = new Request.Builder().url(url).get();
        applyAuth(context, request, false);
        
        Request httpRequest = request.build();
        try (Response response = HttpClientHolder.getDefaultClient().newCall(httpRequest).execute()) {
            int code = response.code();
            AppLog.logInfo("getObjectFromServerForPath " + uriPrefix + " code=" + code + " time=" + stopwatch);
            if (ApiClient.isSuccessCode(code)) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String errorMessage = jsonObject.optString("error", null);
                    if (errorMessage != null) {
                        throw new AuthenticationStatusException(code, errorMessage, url);
                    }
                    // Unlike getJsonFromUrl, a missing "results" object throws through
                    // getJSONObject instead of returning null.
                    return jsonObject.getJSONObject("results");
                } catch (JSONException e) {
                    Logger2.warning(e,"Error parsing response");
                    throw new AuthenticationStatusException(code, "Error parsing response", url);
                }
            } else {
                throw new AuthenticationStatusException(code, response.message(), url);
            }
        }
    }

    /**
     * Reads the preferences "results" object; a 304 gives null.
     */
    private JSONObject getPreferences(Context context) throws AuthenticationStatusException, IOException {
        HttpUrl preferencesUri = buildPath("preferences").build();
        return getJsonFromUrl(context, preferencesUri);
    }

    /**
     * Creates a StoreProviderImpl on first call and returns that same object afterwards.
     */
    public StoreProvider getStore() {
        if (store == null) {
            store = new StoreProviderImpl();
        }
        return store;
    }

    /**
     * Every request that goes through here gets ApiClient's auth headers, and then, only when
     * AppLog.isReleaseBuild() returns true, a possible test-error header.
     */
    public void applyAuth(@NonNull Context context, @NonNull Request.Builder request, boolean isDelete) {
        ApiClient.addAuthHeaders(context, request, isDelete);
        if (AppLog.isReleaseBuild()) {
            injectTestError(request);
        }
    }

    /**
     * Starts a heartbeat when the interval from SettingsManager has passed and none is in flight;
     * the work runs in bolts tasks and this method returns at once.
     */
    public void sendHeartbeatIfDue(Context context) {
        if (heartbeatPending) {
            return;
        }
        
        // A missing timestamp reads as 0, so the time since the last post is the whole epoch and
        // the first check on a device is always due.
        long prevTimestamp = PreferenceStore.getLong(context, PREF_HEARTBEAT_TIMESTAMP, 0);
        long secsSinceLast = (new Date().getTime() - prevTimestamp) / 1000;
        long heartbeatIntervalSeconds = SettingsManager.getInstance().getHeartbeatIntervalSeconds();
        // An interval of 0 or less turns heartbeats off; with 3600 seconds and a last post 7200
        // seconds ago, 7200 > 3600 and one is sent.
        if (heartbeatIntervalSeconds > 0 && secsSinceLast > heartbeatIntervalSeconds) {
            // Nothing is sent unless DeviceId.restoreId returns true, and heartbeatPending is only
            // set after that check.
            if (DeviceId.restoreId(context)) {
                heartbeatPending = true;
                boolean enableLocationServices = EventFormatter.isGpsEnabled(context);
                // The Capture carries the batched count from the lookup step to onHeartbeatPosted,
                // which logs it and starts an upload when it is above zero.
                final Capture batchedCount = new Capture<Long>();
                fetchBatchedTransitCount(context)
                    .continueWithTask(counts -> sendHeartbeatAfterCount(batchedCount, context, enableLocationServices, counts))
                    .continueWith(result -> onHeartbeatPosted(context, batchedCount, result));
            }
        }
    }

    /**
     * Asks the version-2 o365/checkOfficeEntitlement path about an email, which addQueryParameter
     * encodes as work_email.
     */
    public Task<RestResult<OfficeEntitlementCheckResponse>> checkOfficeEntitlement(@NonNull Context context, @NonNull String email) {
        HttpUrl.Builder url = buildBaseUrl("o365", true)
                .addPathSegment("checkOfficeEntitlement")
                .addQueryParameter("work_email", email);

        return getAsync(
                context, 
                url, 
                null, 
                ApiClient.executor, 
                new TypeToken<RestResult<OfficeEntitlementCheckResponse>>() {
                });
    }

    /**
     * Sends DELETE to apiUrl/1/work-hours and parses a RestResult of PlaceholderModel.
     */
    public Task<RestResult<PlaceholderModel>> deleteWorkHours(Context context) {
        final HttpUrl.Builder urlBuilder = buildPath("work-hours");
        return deleteAsync(context, urlBuilder, ApiClient.executor, new TypeToken<RestResult<PlaceholderModel>>() {
        });
    }

    /**
     * Deletes a NamedLocation
     *
     * @param objectId destination objectId
     * @return a Task representing the result of the asychronous operation.
     */
    public Task<PlaceholderModel> deleteNamedLocation(Context context, String objectId) {
        // Builds classes/NamedLocation/<objectId>; the reply is parsed as a bare PlaceholderModel,
        // not wrapped in a RestResult.
        final HttpUrl.Builder urlBuilder = ApiClient.classesUrlBuilder();
        urlBuilder.addPathSegment("NamedLocation");
        urlBuilder.addPathSegment(objectId);

        return deleteAsync(context, urlBuilder, ApiClient.executor, new TypeToken<PlaceholderModel>() {
        });
    }

    public Task<RestResult<DriveRecentLocationResponse>> fetchDriveRecentLocation(Context context) {
        // This uses a separate base URL from ServerConfig.getBigDataUrl; addPathSegments with a
        // trailing "/" leaves the URL ending in a slash.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(ServerConfig.getBigDataUrl() + "/client/profile/").newBuilder()
                .addPathSegments("drive-recent-location/");

        return getAsync(context, urlBuilder, null, ApiClient.executor, new TypeToken<RestResult<DriveRecentLocationResponse>>() {
        });
    }

    public Task<RestResult<DriveVicinityResponse>> fetchDriveVicinity(Context context) {
        // Same base and trailing-slash form as fetchDriveRecentLocation, but for the
        // drive-vicinity path.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(ServerConfig.getBigDataUrl() + "/client/profile/").newBuilder()
                .addPathSegments("drive-vicinity/");

        return getAsync(context, urlBuilder, null, ApiClient.executor, new TypeToken<RestResult<DriveVicinityResponse>>() {
        });
    }

    /**
     * Same flow as the other async helpers.
     */
    public <T> Task<T> getAsync(Context context, HttpUrl.Builder baseUrl, Map<String, String> queryParams, Executor executor, TypeToken<T> typeToken) {
        // The worker runs on the given executor and the 401 check on ApiClient.executor; the type
        // token decides the parsed result type.
        final Stopwatch stopwatch = new Stopwatch();
        return Task.call(() -> getFromServer(baseUrl, queryParams, context, stopwatch, typeToken), executor)
            .continueWithTask(result -> ApiClient2.this.handleGetResult(context, result), ApiClient.executor);
    }

    public Task<RestResult<AutomaticReportsResponse>> fetchAutomaticReports(Context context) {
        HttpUrl.Builder url = ApiClient.buildV2Url("teams").addPathSegment("automatic-reports");

        // An empty JSONObject is serialized by Gson in postJsonObject and sent with auth as the
        // POST body.
        JSONObject postObject = new JSONObject();
        return postJsonWithResult(context, url, postObject, ApiClient.executor, new TypeToken<RestResult<AutomaticReportsResponse>>() {
        });
    }

    /**
     * This will post the supplied JSON string to the
     * server collection indicated by the URL.
     * <p>
     * Succeeds silently. Throws an AuthenticationStatusException
     * for bad status codes.
     */
    public <T> Task<T> postJsonIfNotEmpty(
            Context context,
            HttpUrl.Builder url,
            String json,
            String authToken,
            Executor executor,
            TypeToken<T> typeToken) {
        // A null or empty body sends nothing and completes at once with a null result; otherwise
        // the POST uses the caller's token in place of applyAuth.
        if (Utilities2.isNullOrEmpty(json)) {
            AppLog.logInfo("postJsonToServer: nothing to do " + url.toString());
            return Task.forResult(null);
        } else {
            return postJsonAsync(context, url, json, authToken, executor, typeToken);
        }
    }

    /**
     * Posts a heartbeat with the device state and the batched transit data count.
     */
    public Task<Integer> postHeartbeat(Context context, String deviceId, boolean enableLocation, long batchedTrasit) {
        // Builds the heartbeat body; the returned task holds the reply's "code" field, which
        // onHeartbeatPosted compares with 200.
        JSONObject params = new JSONObject();
        try {
            params.put("deviceId", deviceId);
            params.put("locationServicesEnabled", enableLocation);
            // The queued field is always sent as 0; only batchedTransitDataCount carries the real
            // count.
            params.put("queued", 0);
            // formatTimestamp writes the current time as ISO-8601 in UTC with milliseconds.
            params.put("deviceTimestamp", formatTimestamp(new Date()));
            params.put("batchedTransitDataCount", batchedTrasit);
        } catch (JSONException e) {
            Logger2.error(e, "postHeartbeat error");
            return Task.forError(e);
        }
        HttpUrl.Builder postUrl = buildPath("heartbeat");
        String postStr = params.toString();
        return postJsonForResponseCodeAsync(context, postUrl, postStr);
    }

    /**
     * Gets a list of T-objects from the given URL on the server,
     * where the results are enclosed in a "results" array.
     */
    public <T> Task<ArrayList<T>> getListFromPath(
            Context context,
            String uriPrefix,
            final Map<String, String> queryParams,
            Executor executor,
            Class<?> resultType,
            boolean isPivot) {
        // isPivot chooses the version-2 root built from an empty path, and otherwise the classes
        // root; uriPrefix is then split on "/" into segments.
        HttpUrl.Builder urlBuilder = isPivot ? buildBaseUrl("", true) : ApiClient.classesUrlBuilder();

        final String[] parts = uriPrefix.split("/");
        for (String part : parts) {
            urlBuilder.addPathSegment(part);
        }
        return getList(context, urlBuilder, queryParams, executor, resultType);
    }

    /**
     * Serializes object with Gson and POSTs it; a String argument throws IllegalArgumentException
     * at once and is not returned as a failed task.
     */
    public <T> Task<T> postJsonObject(Context context, HttpUrl.Builder url, Object object, boolean addAuth, Executor executor, TypeToken<T> typeToken) {
        String json;
        if (object instanceof String) {
            throw new IllegalArgumentException("request object is already a String");
        } else {
            json = GsonProvider.getGson().toJson(object);
            // An empty serialization sends nothing and completes with a null result.
            if (Utilities2.isNullOrEmpty(json)) {
                AppLog.logInfo("postJsonToServer: nothing to do " + url.toString());
                return Task.forResult(null);
            }
            return sendJsonAsync(context, true, addAuth, url, json, executor, typeToken);
        }
    }

    /**
     * Gets a list of T-objects from the given URL on the server,
     * where the results are enclosed in a "results" array.
     */
    public <T> Task<ArrayList<T>> getList(Context context, HttpUrl.Builder url, final Map<String, String> queryParams, Executor executor, Class<?> resultType) {
        // The Stopwatch starts when the task is created, so the logged time includes waiting on
        // the executor; failures pass through the 401 check.
        final Stopwatch stopwatch = new Stopwatch();
        return Task.call(() -> getListFromServer(url, queryParams, context, resultType, stopwatch), executor)
            .continueWithTask(result -> ApiClient2.this.handleListResult(context, result), ApiClient.executor);
    }

    /**
     * Gets results that are enclosed in a "results" array.
     */
    public Task<JSONArray> getJsonArray(Context context, String uriPrefix, final Map<String, String> queryParams) {
        // Runs on requestExecutor with no continuation, so a 401 here is returned as a failed task
        // without logging the user out.
        final Stopwatch stopwatch = new Stopwatch();
        return Task.call(() -> getJsonArrayFromServer(uriPrefix, queryParams, context, stopwatch), requestExecutor);
    }

    public Task<Integer> postJsonForResponseCodeAsync(Context context, HttpUrl.Builder baseUrl, String body) {
        final Stopwatch stopwatch = new Stopwatch();
        // The URL is built right away so it can be logged; the request always runs on
        // ApiClient.executor and its result goes through the 401 check.
        final HttpUrl url = baseUrl.build();
        Logger2.debug("postJsonToServerWithResponseCode %s", url.toString());
        return Task.call(() -> postJsonForResponseCode(body, url, context, stopwatch), ApiClient.executor)
            .continueWithTask(result -> ApiClient2.this.handleResponseCodeResult(context, result), ApiClient.executor);
    }

    public Task<RestResult<MultipleWorkHours>> fetchMultipleWorkHours(Context context) {
        // GETs apiUrl/1/work-hours, the same path that putWorkHours and deleteWorkHours use.
        final HttpUrl.Builder urlBuilder = buildPath("work-hours");
        return getAsync(context, urlBuilder, null, ApiClient.executor, new TypeToken<RestResult<MultipleWorkHours>>() {
        });
    }

    /**
     * PUTs to path/objectId when objectId is given, else POSTs to path.
     *
     * @return Task.getResult() JSONObject response
     */
    public Task<JSONObject> putClassJsonAsync(Context context, String path, String objectId, String body, Executor executor, boolean useV2) {
        // PUT when objectId is non-empty, else POST; useV2 only picks the HTTP client, and the
        // result goes through the 401 check.
        final Stopwatch stopwatch = new Stopwatch();
        Logger2.debug("putClassJsonToServer %s", path);
        return Task.call(() -> putClassJson(path, objectId, body, context, useV2, stopwatch), executor)
            .continueWithTask(result -> ApiClient2.this.handlePutResult(context, result), ApiClient.executor);
    }

    /**
     * Async form of getObjectFromServerForPath on ApiClient.executor; the result is the required
     * "results" object.
     */
    public Task<JSONObject> getObjectFromPath(Context context, String path, Map<String, String> queryParams) {
        final Stopwatch stopwatch = new Stopwatch();
        return Task.call(() -> getObjectFromServerForPath(path, queryParams, context, stopwatch), ApiClient.executor)
            .continueWithTask(result -> ApiClient2.this.handleObjectResult(context, result), ApiClient.executor);
    }

    /**
     * Same serialization rules as postJsonObject but always sends a PUT with auth headers.
     */
    public <T> Task<T> putJsonObject(Context context, HttpUrl.Builder url, Object object, Executor executor, TypeToken<T> typeToken) {
        String json;
        if (object instanceof String) {
            throw new IllegalArgumentException("request object is already a String");
        } else {
            json = GsonProvider.getGson().toJson(object);
            if (Utilities2.isNullOrEmpty(json)) {
                AppLog.logInfo("postJsonToServer: nothing to do " + url.toString());
                return Task.forResult(null);
            }
            return sendJsonAsync(context, false, true, url, json, executor, typeToken);
        }
    }

    /**
     * Reads preferences on ApiClient.executor; the task result can be null after a 304 or when
     * there is no "results" object.
     */
    Task<JSONObject> fetchPreferences(Context context) {
        return Task.call(() -> getPreferences(context), ApiClient.executor)
                .continueWithTask(result -> ApiClient2.this.handlePreferencesResult(context, result), ApiClient.executor);
    }

    public Task<RestResult<PlaceholderModel>> putWorkHours(Context context, MultipleWorkHours payload) {
        final HttpUrl.Builder urlBuilder = buildPath("work-hours");
        return putJsonObject(context, urlBuilder, payload, ApiClient.executor, new TypeToken<RestResult<PlaceholderModel>>() {
        });
    }

    /**
     * PUTs the preferences JSON with auth, parses the reply as a RestResult of PlaceholderModel,
     * and makeVoid drops that result while keeping any failure.
     */
    Task<Void> putPreferences(@NonNull Context context,
                               @NonNull JSONObject preferences) {
        HttpUrl.Builder urlBuilder = buildPath("preferences");
        return sendJsonAsync(context, false, true, urlBuilder, preferences.toString(), ApiClient.executor, new TypeToken<RestResult<PlaceholderModel>>() {
        }).makeVoid();
    }

    /**
     * No executor is passed to either step, so bolts uses its immediate executor and the blocking
     * fetch runs on the calling thread.
     */
    Task<SettingsResponse> fetchSettingsAsync(Context context, long timeStamp) {
        return Task.call(() -> fetchSettings(timeStamp, context))
            .continueWithTask(result -> ApiClient2.this.handleSettingsResult(context, result));
    }

    /**
     * An empty objectId throws IllegalStateException at once; when the user carries a different
     * id, the mismatch is reported, but the URL still uses objectId.
     */
    public Task<RestResult<PlaceholderModel>> putUser(Context context, String objectId, User user) {
        if (Utilities2.isNullOrEmpty(objectId)) {
            throw new IllegalStateException("No user");
        }
        if (user.getObjectId() != null &&
                !objectId.equals(user.getObjectId())) {
            AppLog.reportUserIdModified(objectId, user.getObjectId(), "putUser");
        }

        HttpUrl.Builder url = ApiClient.classesUrlBuilder().addPathSegment("User").addPathSegment(objectId);

        return putJsonObject(context, url, user, ApiClient.executor, new TypeToken<RestResult<PlaceholderModel>>() {
        });
    }

    /**
     * POSTs a fixed GraphQL operation with noReturnUrl set to true to the GraphQL root,
     * authenticated with the given JWT as a Bearer token.
     */
    public Task<StripeCustomerPortalSession> createStripeCustomerPortalSession2(Context context, String jwtToken) {
        HttpUrl.Builder url = HttpUrl.parse(ServerConfig.getGraphQlUrl() + "/").newBuilder();
        String requestBody = "{\"operationName\":\"CreateStripeCustomerPortalSession\",\"variables\":{\"noReturnUrl\":true},\"query\":\"query CreateStripeCustomerPortalSession($noReturnUrl: Boolean)" +
                " {\\n  createStripeCustomerPortalSession(noReturnUrl: $noReturnUrl) {\\n    url\\n    " +
                "__typename\\n  }\\n}\"}";
        return postJsonIfNotEmpty(context, url, requestBody, jwtToken, ApiClient.executor, new TypeToken<StripeCustomerPortalSession>() {
        });
    }

    public Task<RestResult<PlaceholderModel>> putPushNotificationSettings(PushNotificationResponse pushNotificationResponse, Context context) {
        // Writes to the same per-user notification settings path that
        // fetchPushNotificationSettings reads, using a PUT.
        final HttpUrl.Builder urlBuilder = buildPath("notification")
                .addPathSegment("settings")
                .addPathSegment(UserManager.getCurrentObjectId());
        return putJsonObject(context, urlBuilder, pushNotificationResponse, ApiClient.executor, new TypeToken<RestResult<PlaceholderModel>>() {
        });
    }

    public Task<GetSubscriptionResponse> fetchSubscription(Context context) {
        HttpUrl.Builder urlBuilder = buildPath("subscription");
        Map<String, String> queryParams = null;

        // Passing null query parameters leaves the URL as apiUrl/1/subscription with no query
        // string.
        return getAsync(context, urlBuilder, queryParams, ApiClient.executor, new TypeToken<GetSubscriptionResponse>() {
        });
    }

    public Task<SubscriptionsResponse> fetchSubscriptions(Context context) {
        HttpUrl.Builder urlBuilder = buildPath("subscriptions");
        final Map<String, String> queryParams = new HashMap<>();
        // The current user's objectId is sent as user_id, so the request needs a signed-in user.
        queryParams.put("user_id", UserManager.getUser().getObjectId());

        return getAsync(context, urlBuilder, queryParams, ApiClient.executor, new TypeToken<SubscriptionsResponse>() {
        });
    }

    public FrequentDrivesApi getFrequentDrivesApi() {
        // Each call returns a new wrapper around this client; the wrapper keeps no state of its
        // own.
        return new FrequentDrivesApi(this);
    }

    /**
     * The frequent-drive prompts: classify a recurring route's drive, and with optIn have the
     * server classify the route's drives automatically from now on; or dismiss the prompt.
     */
    public static class FrequentDrivesApi {
        private final ApiClient2 client;

        FrequentDrivesApi(ApiClient2 client) {
            this.client = client;
        }

        /**
         * POSTs {"autoClassify": optIn} to routes/<routeID>/autoClassify and reports the outcome
         * to the callback on the UI thread; the parsed reply is dropped.
         */
        public void autoClassify(Context context, String routeID, boolean optIn, app.upload2.UploadCallback<Void> callback) {
            HttpUrl.Builder url = buildPath("routes").addPathSegment(routeID).addPathSegment("autoClassify");
            Map<String, Object> body = new HashMap<>();
            body.put("autoClassify", optIn);
            client.postJsonWithResult(context, url, body, ApiClient.executor, new TypeToken<RestResult<PlaceholderModel>>() {
            }).continueWith(task -> {
                // Any failure, including one that already logged the user out on a 401, goes to
                // onFailure; success always passes null.
                if (task.isFaulted()) {
                    callback.onFailure(task.getError());
                } else {
                    callback.onSuccess(null);
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }

        public Task<RestResult<RouteAutoClassifyNotNow>> dismissAutoClassification(Context context, String routeID) {
            // POSTs an empty RouteAutoClassifyNotNow to routes/<routeID>/notNow and returns the
            // parsed reply.
            HttpUrl.Builder url = buildPath("routes").addPathSegment(routeID).addPathSegment("notNow");
            return client.postJsonWithResult(context, url, new RouteAutoClassifyNotNow(), ApiClient.executor, new TypeToken<RestResult<RouteAutoClassifyNotNow>>() {
            });
        }
    }

    public Task<RestResult<JoinResult>> joinDrives(Context context, String sharedByUserId, String sharedWithUserId) {
        HttpUrl.Builder urlBuilder = buildPath("joinDrives");
        // JoinRequest.createRequest builds the body from the two user ids, which is then POSTed
        // with auth to joinDrives.
        JoinRequest request = JoinRequest.createRequest(sharedByUserId, sharedWithUserId);
        return postJsonWithResult(context, urlBuilder, request, ApiClient.executor, new TypeToken<RestResult<JoinResult>>() {
        });

    }

    /**
     * Sets the test-error header value, how many injections remain and the chance per request; the
     * percent is clamped to 0..100, so 150 is stored as 100 and -5 as 0.
     */
    public void setInjectedError(String injectedError,
                                 int injectedErrorRemaining,
                                 int injectedErrorPercent) {
        this.injectedError = injectedError;
        this.injectedErrorRemaining = injectedErrorRemaining;
        this.injectedErrorPercent = injectedErrorPercent;
        if (injectedErrorPercent > 100) {
            this.injectedErrorPercent = 100;
        }
        if (this.injectedErrorPercent < 0) {
            this.injectedErrorPercent = 0;
        }
    }

    public Task<RestResult<List<UngroupResult>>> ungroupDrives(Context context, List<String> tripIds) {
        HttpUrl.Builder urlBuilder = buildPath("driveungroup");

        // The trip ids become a list of UngroupRequest that is sent as a JSON array in a PUT.
        List<UngroupRequest> ungroupRequest = UngroupRequest.createRequest(tripIds);
        return putJsonObject(context, urlBuilder, ungroupRequest, ApiClient.executor, new TypeToken<RestResult<List<UngroupResult>>>() {
        });
    }

    public Task<RestResult<UnjoinResult>> unjoinDrives(Context context, String sharedTripId) {
        HttpUrl.Builder urlBuilder = buildPath("unjoinDrives");
        // UnjoinRequest.createRequest builds the body from the shared trip id, which is then
        // POSTed with auth.
        UnjoinRequest request = UnjoinRequest.createRequest(sharedTripId);
        return postJsonWithResult(context, urlBuilder, request, ApiClient.executor, new TypeToken<RestResult<UnjoinResult>>() {
        });

    }

    public Task<RestResultBase> postDevice(Context context, Device device) {
        HttpUrl.Builder urlBuilder = buildPath("device");
        // The device is POSTed with auth, and the reply is parsed as a bare RestResultBase.
        return postJsonWithResult(context, urlBuilder, device, ApiClient.executor, new TypeToken<RestResultBase>() {
        });
    }

    /**
     * Each handle*Result method hands its task to handleUnauthorized, so every such continuation
     * does the same 401 logout check.
     */
    private Task handlePreferencesResult(Context context, Task task) {
        return handleUnauthorized(task, context);
    }

    private Task handleSettingsResult(Context context, Task task) {
        return handleUnauthorized(task, context);
    }

    private Task handlePostResult(Context context, Task task) {
        return handleUnauthorized(task, context);
    }

    private Task handleResponseCodeResult(Context context, Task task) {
        return handleUnauthorized(task, context);
    }

    private Task handlePutResult(Context context, Task task) {
        return handleUnauthorized(task, context);
    }

    private Task handleAsyncResult(Context context, Task task) {
        return handleUnauthorized(task, context);
    }

    private static String formatTimestamp(Date date) {
        // The true flag adds milliseconds; ISO8601Utils writes the time in UTC.
        return ISO8601Utils.format(date, true);
    }

    /**
     * The next getInstance call builds a new client; code still holding the old instance keeps
     * using it.
     */
    public static void reset() {
        ApiClient2.instance = null;
    }

    public static GeoPoint wrapResponse(JSONObject location) {
        // A null location gives null instead of a GeoPoint.
        if (location == null) {
            return null;
        }
        return new GeoPoint(location);
    }

    private static HttpUrl.Builder buildPath(String path) {
        // Shorthand for a path under the version-1 root.
        return buildBaseUrl(path, false);
    }

    public static void recordUserBehavior(Context context, String param) {
        // The returned task is not kept, so the outcome and any failure of the post are not seen
        // by the caller.
        ApiClient2.getInstance().postUserBehavior(context, param);
    }

    public static Task<Integer> submitIntRangeFlagged(Context context, String relPath,
                                                       int val0, int val1, boolean flag) {
        // Each submit* method builds a ReportRequestBuilder for relPath and hands its arguments to
        // one of that builder's send methods.
        return new ReportRequestBuilder(relPath).sendMonthlyReport(context, val0, val1, flag);
    }

    public static Task<Integer> submitIntRange(Context context, String relPath, int val0, int val1) {
        return new ReportRequestBuilder(relPath).sendRangeReport(context, val0, val1);
    }

    public static void logError(String message, Exception ex) {
        // The argument order is reversed because Logger2.error takes the exception first.
        Logger2.error(ex, message);
    }

    public static Task<Integer> submitIntRangeWithLimit(Context context, String relPath, int val0, int val1) {
        return new ReportRequestBuilder(relPath).sendMonthRangeReport(context, val0, val1);
    }

    public static Task<Integer> submitStringList(Context context, String relPath, List<String> strings, boolean isMonth) {
        return new ReportRequestBuilder(relPath).sendBatchReport(context, strings, isMonth);
    }

    public static Task<Integer> submitIntListMap(Context context, String relPath, Map<Integer, List<Integer>> map, boolean isMonth) {
        return new ReportRequestBuilder(relPath).sendMappedReport(context, map, isMonth);
    }

    public static Task<Integer> submitStringListPlain(Context context, String relPath, List<String> strings) {
        return new ReportRequestBuilder(relPath).sendIdsReport(context, strings);
    }

    public static Task<Integer> submitIntListMapPlain(Context context, String relPath, Map<Integer, List<Integer>> map) {
        return new ReportRequestBuilder(relPath).sendMappedIdsReport(context, map);
    }

    public static Task<Integer> submitIntFlagged(Context context, String relPath, int val0, boolean flag) {
        return new ReportRequestBuilder(relPath).sendSingleReport(context, val0, flag);
    }

    public static Task<Integer> submitInt(Context context, String relPath, int val0) {
        return new ReportRequestBuilder(relPath).sendIdReport(context, val0);
    }

    public static Task<Integer> submitIntWithList(Context context, String relPath, int val0, List<Integer> vals) {
        return new ReportRequestBuilder(relPath).sendListReport(context, val0, vals);
    }

    private Task handleHttpResult(Context context, Task task2) {
        // Like the other handle*Result methods, this returns its task unchanged after the 401
        // check.
        return handleUnauthorized(task2, context);
    }

    private Task handleGetResult(Context context, Task task) {
        return handleUnauthorized(task, context);
    }

    private Task handleListResult(Context context, Task task) {
        return handleUnauthorized(task, context);
    }

    private Task handleObjectResult(Context context, Task task) {
        return handleUnauthorized(task, context);
    }

    public Task<Long> fetchBatchedTransitCount(Context context) {
        // Runs the DriveSyncManager count lookup on ApiClient.executor; sendHeartbeatIfDue starts
        // its chain with this task.
        return Task.call(() -> getBatchedTransitCount(context), ApiClient.executor);
    }

    public <T> Task<T> postJsonWithResult(Context context, HttpUrl.Builder url, Object object, Executor executor, TypeToken<T> typeToken) {
        // A POST with auth headers, via postJsonObject with addAuth set to true.
        return postJsonObject(context, url, object, true, executor, typeToken);
    }

    public int getInjectedErrorPercent() {
        // Returns the value as clamped by setInjectedError, so it is always between 0 and 100.
        return injectedErrorPercent;
    }

    // The same requests under the names some callers use.
    public Task<RestResult<DriveRecentLocationResponse>> fetchRecentLocations(Context context) {
        // Each of these names delegates straight to the matching method above and returns its task
        // unchanged.
        return fetchDriveRecentLocation(context);
    }

    public Task<RestResult<DriveVicinityResponse>> fetchVicinity(Context context) {
        return fetchDriveVicinity(context);
    }

    public Task<RestResult<MultipleWorkHours>> getWorkHours(Context context) {
        return fetchMultipleWorkHours(context);
    }

    public Task<RestResult<PlaceholderModel>> updateWorkHours(Context context, MultipleWorkHours workHours) {
        return putWorkHours(context, workHours);
    }
}
