/*
 * Builds authenticated HTTP requests for the app's REST API and uploads class objects to it.
 * configure fills static fields that addAuthHeaders reads later, and HttpClientHolder must already
 * hold its clients. putClassJson queues the upload on an executor the caller passes in. That task
 * builds the URL from the v1 or location base, picks POST or PUT, adds headers and runs the call
 * synchronously. A status outside 200–206, an "error" field or an unparsable body becomes an
 * AuthenticationStatusException. The remaining static helpers build base URLs and classify status
 * codes.
 */
package app.analytics2;

import android.content.Context;

import com.google.gson.Gson;
import com.cyronia.iqauthentication.AuthenticationStatusException;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import bolts.Task; // was o3.i_2

import api.AuthToken;

import app.prefs.Stopwatch;

import com.cyronia.mileiq.service.ServerConfig;

import app.util.AppLog;

import logging.Logger2;

public class ApiClient {
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Runs submitted tasks one at a time, in the order they were submitted.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();

    private static Gson gson;

    /**
     * These fields stay at their defaults, 0 or null, until configure runs.
     */
    private static int appVersion;
    private static String appId;
    private static String apiKey;
    private static String deviceId;

    private static String getDeviceId() {
        return deviceId;
    }

    /**
     * The checked AuthenticationStatusException escapes without being declared (see sneaky).
     */
    public static void addAuthHeaders(Context context, Request.Builder requestBuilder, boolean isJson) {
        // The application id and API key are set first, before the session lookup that may throw.
        requestBuilder.header("X-MileIQ-Application-Id", appId)
                .header("X-MileIQ-API-Key", apiKey);
        AuthToken token = null;
        // Blocks the calling thread until the session task finishes. An interrupted wait is only
        // logged, and if no valid token results, the request ends in the invalid-token branch
        // below.
        Task<AuthToken> tokenTask = UserManager.loadSession();
        try {
            tokenTask.waitForCompletion();
        } catch (InterruptedException e) {
            AppLog.logNonFatalException("Failed to get authorisation token", e);
        }
        token = tokenTask.getResult();

        if (token != null && token.isValid()) {
            // A non-bearer token goes in a custom session header; a bearer token uses the standard
            // Authorization header with the "Bearer " prefix.
            if (!token.isBearer()) {
                requestBuilder.header("X-MileIQ-Session-Token", token.getToken());
            } else {
                requestBuilder.header("Authorization", "Bearer " + token.getToken());
            }
        } else {
            // A missing or invalid token stops header building here, so the account-type,
            // content-type and device headers are never added. The exception carries status 401
            // and the URL of the partly built request, so the builder must already have its URL.
            throw ApiClient.<RuntimeException>sneaky(new AuthenticationStatusException(401, "Invalid token stored", requestBuilder.build().url()));
        }

        if (UserManager.getInstance().isAltRealm(context)) {
            requestBuilder.header("X-MileIQ-AccountType", "2");
        }

        if (isJson) {
            requestBuilder.header("Content-Type", "application/json; charset=UTF-8");
        }

        // Example: appVersion 512 and device id "d1" give the value "1:android:512:d1".
        requestBuilder.header("X-MileIQ-Device-Type", "1:android:" + appVersion + ":" + getDeviceId());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        // The unchecked cast is erased at runtime, so the original checked exception is thrown
        // unchanged while the compiler sees only the inferred unchecked type.
        throw (T) t;
    }

    public static HttpUrl.Builder buildV1Url(String path) {
        HttpUrl.Builder builder = getV1BaseUrl().newBuilder();
        // addPathSegment encodes the whole string as one segment, so a slash inside path is
        // escaped rather than adding a level. The base's trailing empty segment is replaced, so
        // the base B becomes B/1/classes.
        builder.addPathSegment(path);
        return builder;
    }

    public static HttpUrl.Builder buildV2Url(String path) {
        HttpUrl.Builder builder = getV2BaseUrl().newBuilder();
        builder.addPathSegment(path);
        return builder;
    }

    public static HttpUrl.Builder buildLocationClassesUrl() {
        HttpUrl.Builder builder = getLocationBaseUrl().newBuilder();
        builder.addPathSegment("classes");
        return builder;
    }

    /**
     * Every later request reads these values, so they apply to all calls made after this returns.
     */
    public static void configure(int appVersion, String appId, String apiKey, String deviceId, Gson gson) {
        ApiClient.appVersion = appVersion;
        ApiClient.appId = appId;
        ApiClient.apiKey = apiKey;
        ApiClient.deviceId = deviceId;
        ApiClient.gson = gson;
    }

    /////////////////////
    //
    // Classes endpoint
    //
    /////////////////////

    /**
     * Convenience method for putting a class from a string class name, ID, JSON string, and execution context.
     */
    public static Task<JSONObject> putClassJson(Context context, String className, String classId, String classJson, Executor executor, boolean streaming, boolean isNew) {
        // The stopwatch is created here, before the task is queued, and is read when the response
        // is logged.
        Stopwatch timer = new Stopwatch();
        Logger2.debug("putClassJsonToServer %s", className);
        return Task.call(() ->
                doPutClassJson(className, classId, classJson, context, streaming, isNew, timer), executor);
    }

    private static JSONObject executePutClassJson(String className, String classId, String classJson, Context context, boolean streaming, boolean isNew, Stopwatch timer) throws AuthenticationStatusException, IOException {
        HttpUrl.Builder urlBuilder;
        // Only the exact name "TransitData" goes to the location service base; every other name
        // goes under the v1 classes path.
        if(className.equals("TransitData")){
            urlBuilder = buildLocationClassesUrl();
        } else {
            urlBuilder = ApiClient.classesUrlBuilder();
        }

        // Each slash-separated part becomes its own segment. For example, className "Trip/Detail"
        // with classId "7" yields <api>/1/classes/Trip/Detail/7.
        String[] parts = className.split("/");
        for (String part : parts) {
            urlBuilder.addPathSegment(part);
        }

        if (!isEmptyString(classId)) {
            urlBuilder.addPathSegment(classId);
        }

        RequestBody body = RequestBody.create(classJson, jsonMediaType);
        HttpUrl url = urlBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(url);

        // POST is chosen only when classId is empty and isNew is false. An id, or isNew true,
        // sends PUT; for example, an empty id with isNew true PUTs to the bare class path.
        if (isEmptyString(classId) && !isNew) {
            requestBuilder.post(body);
        } else {
            requestBuilder.put(body);
        }
        // isJson is false, so no Content-Type header is added here; the body's JSON media type
        // supplies it.
        addAuthHeaders(context, requestBuilder, false);
        Request request = requestBuilder.build();


        // streaming true selects the default client and false the alternate one.
        // Try-with-resources closes the response on every path, including the throws below.
        try (Response response = HttpClientHolder.getClient(streaming).newCall(request).execute()) {
            int statusCode = response.code();
            Logger2.info("putClassJsonToServer %s code=%d time=%s json=%s",
                    className,
                    statusCode, timer.toString(), classJson);
            // Only statuses 200 to 206 reach body parsing; any other status throws with the HTTP
            // reason phrase.
            if (statusCode >= 200 && statusCode < 207) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // A null error indicates success.
                    String error = json.optString("error", null);
                    // A body with no "error" key returns its "results" object, which is null when
                    // that key is absent or not an object.
                    if (error == null) {
                        return json.optJSONObject("results");
                    }

                    // An error field inside a 2xx body is reported as an exception carrying that
                    // 2xx status.
                    throw new AuthenticationStatusException(statusCode, error, url.toString());
                } catch (JSONException je) {
                    Logger2.error(je, "Error parsing response");
                    // Malformed JSON is also reported as AuthenticationStatusException, so callers
                    // handle parse failures the same way as server errors.
                    throw new AuthenticationStatusException(statusCode, "Error parsing response", url.toString());
                }
            }
            throw new AuthenticationStatusException(statusCode, response.message(), url.toString());
        }
    }

    public static boolean isEmptyString(String string) {
        return string == null || string.length() == 0;
    }

    public static HttpUrl.Builder classesUrlBuilder() {
        return buildV1Url("classes");
    }

    public static HttpUrl getV1BaseUrl() {
        String baseUrl = ServerConfig.getApiUrl() + "/1/";
        return HttpUrl.parse(baseUrl);
    }

    public static HttpUrl buildUrl(String path) {
        HttpUrl.Builder builder = ApiClient.buildV1Url(path);
        return builder.build();
    }

    public static HttpUrl getV2BaseUrl() {
        String baseUrl = ServerConfig.getApiUrl() + "/2/";
        // As with v1, the trailing slash leaves an empty last segment that addPathSegment
        // replaces, so buildV2Url("x") gives <api>/2/x.
        return HttpUrl.parse(baseUrl);
    }

    public static int getAppVersion() {
        return appVersion;
    }

    public static HttpUrl getLocationBaseUrl() {
        String baseUrl = ServerConfig.getLocationUrl() + "/1/";
        return HttpUrl.parse(baseUrl);
    }

    /**
     * Task.call runs this as a Callable, so the checked exceptions thrown here fault the returned
     * task instead of escaping.
     */
    private static JSONObject doPutClassJson(String className, String classId, String classJson, Context context, boolean streaming, boolean isNew, Stopwatch timer) throws AuthenticationStatusException, IOException {
        return executePutClassJson(className, classId, classJson, context, streaming, isNew, timer);
    }

    public static boolean isErrorCode(int code) {
        return !isSuccessCode(code);
    }

    public static boolean isSuccessCode(int code) {
        // Codes 200 to 206 plus 209 count as success, so 207 and 208 are treated as errors by
        // isErrorCode.
        return (code >= 200 && code < 207) || code == 209;
    }

    public static boolean isAcceptableCode(int code) {
        // Adds 400 and 403 to the success set; every other 4xx and 5xx code stays unacceptable.
        return isSuccessCode(code) || code == 400 || code == 403;
    }
}
