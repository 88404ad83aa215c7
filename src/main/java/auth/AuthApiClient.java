/*
 * Sends the app's account and auth calls over OkHttp and wraps each in a bolts Task. The
 * package-level methods build a URL from the session's account or auth base URL, fill a
 * Gson-serialized request object, and hand it to postAsync or getAsync. Those run doPost or doGet
 * on the session's callback executor. Both workers call session.beforeRequest, attach headers
 * through addAuthHeaders, run the call synchronously, accept 200–206 or 400/403/404, and parse the
 * body into the requested TypeToken. Error statuses whose body still parses become
 * ApiErrorException when that body is a CheckResponse, otherwise AuthenticationStatusException.
 */
package auth;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.cyronia.iqauthentication.AuthenticationStatusException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import bolts.Task;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import api.AccountDetails;
import api.ApiErrorException;
import api.ApiResponse;
import api.ApiSession;
import api.AuthToken;
import api.CheckResponse;
import api.EmailValidationResult;
import api.FirebaseCredentials;
import api.LoginResult;
import app.user.UserRealmResponse;
import com.cyronia.mileiq.service.api.types.ExchangeTokenRequest;
import com.cyronia.mileiq.service.api.types.LogoutRequest;

import com.cyronia.mileiq.torrorio.util.GsonProvider;

class AuthApiClient {

    /**
     * Media type for every non-null JSON body; when there is no JSON, doPost sends a body with no
     * media type instead.
     */
    private static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=UTF-8");

    /**
     * Adds the application id, the API key and a device type built as
     * "1:android:<appVersion>:<app>" to every request; the remaining headers depend on the
     * arguments and on session state.
     */
    private void addAuthHeaders(ApiSession session, AuthToken userToken, Request.Builder builder,
                                boolean isPost) {
        // application id
        builder.header("X-MileIQ-Application-Id", session.getApplicationId())
                .header("X-MileIQ-API-Key", session.getApiKey())
                .header("X-MileIQ-Device-Type",
                        "1:android:" + session.getDeviceDetails().getAppVersion() + ":" +
                                session.getDeviceDetails().getApp());
        // A null token sends no user credential at all, which is what doGet always does.
        if (userToken != null) {
            // Bearer tokens go in the standard Authorization header; any other token is sent in
            // the session-token header instead.
            if (userToken.isBearer()) {
                builder.header("Authorization", "Bearer " + userToken.getToken());
            } else {
                builder.header("X-MileIQ-Session-Token", userToken.getToken());
            }
        }

        // The account type header is added only when SharedPrefs.isValidState accepts this
        // session.
        if (SharedPrefs.isValidState(session)) {
            builder.header("X-MileIQ-AccountType", "2");
        }

        // Only POSTs declare a JSON content type, since GETs carry no body.
        if (isPost) {
            builder.header("Content-Type", "application/json; charset=UTF-8");
        }
    }

    /**
     * Runs doGet on the given executor, so the blocking network call happens there; anything doGet
     * throws becomes the task's error, and cast() retypes the Object result to T.
     */
    private <T> Task<T> getAsync(ApiSession session, HttpUrl.Builder url, Executor callbackExecutor, final TypeToken<T> returnType) {
        return Task.call(() -> doGet(session, url, returnType), callbackExecutor).cast();
    }

    private Object doGet(ApiSession session, HttpUrl.Builder url, final TypeToken returnType)
            throws AuthenticationStatusException, IOException {
        // beforeRequest runs before the URL is built and the call is made, here and in doPost
        // alike.
        session.beforeRequest();
        HttpUrl httpUrl = url.build();

        Request.Builder builder = new Request.Builder()
                .url(httpUrl)
                .get();
        // GET calls never carry a user token.
        addAuthHeaders(session, null, builder, false);

        Request okRequest = builder.build();

        // execute() blocks the current thread; try-with-resources closes the response on every
        // path, including the exceptions thrown below.
        try (Response response = session.getHttpClient().newCall(okRequest).execute()) {
            int code = response.code();
            // Statuses outside 200–206, 400, 403 and 404, for example 401 or 500, fail here
            // without the body being read.
            if (!isAcceptableCode(code)) {
                throw new AuthenticationStatusException(code, response.message(), httpUrl);
            }

            InputStreamReader strm = new InputStreamReader(
                    response.body().byteStream(), StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(strm, 64);
            Object body;
            // Closing the readers in finally releases the stream even when Gson throws on
            // malformed JSON.
            try (JsonReader jsonReader = new JsonReader(reader)) {
                body = GsonProvider.getGson().fromJson(jsonReader, returnType.getType());
            } finally {
                strm.close();
                reader.close();
            }

            // A body that Gson turns into null, such as an empty document or a JSON null, is
            // reported as "No response" even on a 200.
            if (body == null) {
                throw new AuthenticationStatusException(code, "No response", httpUrl);
            }

            // Only 400, 403 or 404 can reach here. Whether the body is a CheckResponse depends on
            // the requested type: a call asking for CheckResponse turns, say, a 403 with a
            // parsable body into ApiErrorException with the server's errorCode and errorMessage.
            // Any other type gets a plain AuthenticationStatusException.
            if (isErrorCode(code)) {
                if (body instanceof CheckResponse) {
                    CheckResponse result = (CheckResponse) body;
                    throw new ApiErrorException(
                            code, response.message(), httpUrl, result.errorCode, result.errorMessage);
                }
                throw new AuthenticationStatusException(code, response.message(), httpUrl);
            }
            return body;
        }
    }

    /**
     * Same flow as doGet, but sends the JSON as a POST body with the given token, and allows a
     * null returnType for calls whose reply is not parsed.
     */
    private Object doPost(ApiSession session, HttpUrl.Builder url, String jsonRequest,
                          AuthToken userToken, final TypeToken returnType)
            throws AuthenticationStatusException, IOException {
        session.beforeRequest();
        HttpUrl httpUrl = url.build();

        // A null jsonRequest still produces a POST, with a zero-length body and no media type;
        // firebaseAuth relies on this and sends its credential only in the headers.
        RequestBody body = (jsonRequest != null) ?
                RequestBody.create(JSON_MEDIA_TYPE, jsonRequest) :
                RequestBody.create(null, new byte[0]);  // for completely empty requests

        Request.Builder builder = new Request.Builder()
                .url(httpUrl);
        builder.post(body);
        addAuthHeaders(session, userToken, builder, true);

        Request okRequest = builder.build();
        // As in doGet, try-with-resources closes the response on every path.
        try (Response response = session.getHttpClient().newCall(okRequest).execute()) {

        int code = response.code();
        if (!isAcceptableCode(code)) {
            throw new AuthenticationStatusException(code, response.message(), httpUrl);
        }

        // With a return type, the body is parsed and checked exactly as in doGet.
        if (returnType != null) {
            InputStreamReader strm = new InputStreamReader(
                    response.body().byteStream(), StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(strm, 256);
            Object result;

            try (JsonReader jsonReader = new JsonReader(reader)) {
                result = GsonProvider.getGson().fromJson(jsonReader, returnType.getType());
            } finally {
                strm.close();
                reader.close();
            }

            if (result == null) {
                throw new AuthenticationStatusException(code, "No response", httpUrl);
            }

            if (isErrorCode(code)) {
                if (result instanceof CheckResponse) {
                    CheckResponse cResponse = (CheckResponse) result;
                    throw new ApiErrorException(
                            code, response.message(), httpUrl, cResponse.errorCode, cResponse.errorMessage);
                } else {
                    throw new AuthenticationStatusException(code, response.message(), httpUrl);
                }
            }

            return result;

        } else if (isErrorCode(code)) {
            throw new AuthenticationStatusException(code, response.message(), httpUrl);
        } else {
            return null;
        }
        }
    }

    /**
     * Serializes the request object with Gson, then delegates to postJsonAsync with the resulting
     * JSON string.
     */
    private <T> Task<T> postAsync(
            ApiSession session,
            AuthToken userToken,
            HttpUrl.Builder url,
            Object request,
            Executor callbackExecutor,
            final TypeToken<T> returnType) {
        // A String would be serialized again as a JSON string literal, so it is rejected; this
        // throws on the caller's thread rather than failing the task.
        if (request instanceof String) {
            throw new IllegalArgumentException("request object is already a String");
        }

        String json = GsonProvider.getGson().toJson(request);

        // If SharedPrefs.isBlank reports the JSON blank, the task completes at once with null and
        // no request is sent.
        if (SharedPrefs.isBlank(json)) {
            return Task.forResult(null);
        }

        return postJsonAsync(session, userToken, url, json, callbackExecutor, returnType);
    }

    /**
     * Posts the user's details and a device snapshot to version 2 of the account endpoint with no
     * user token; the reply is parsed as ApiResponse<LoginResult>.
     */
    Task<ApiResponse<LoginResult>> updateAccount(
            ApiSession session, int authMode, String email, String password,
            String phoneNumber, boolean deviceTicketExists, String idToken,
            String refreshToken, float expiresIn) {
        // HttpUrl.parse returns null for a malformed base URL, so newBuilder would throw
        // NullPointerException on the calling thread; the same holds for every URL built below.
        HttpUrl.Builder url = HttpUrl.parse(session.getAccountBaseUrl()).newBuilder();
        url.addPathSegment("2");
        url.addPathSegment("account");
        AccountRequest request = new AccountRequest();
        request.user = new AccountDetails();
        request.user.setPhoneNumber(phoneNumber);
        request.user.setIdToken(idToken);
        request.user.setExpiresIn(expiresIn);
        request.user.setAuthMode(authMode);
        request.device = DeviceInfo.from(session.getDeviceDetails());
        request.user.setDeviceTicketExists(deviceTicketExists);
        request.user.setRefreshToken(refreshToken);
        // Email and password go into the body only when authMode is 1; for any other mode they
        // stay unset.
        if (authMode == 1) {
            request.user.setEmail(email);
            request.user.setPassword(password);
        }

        return postAsync(session, null, url, request, session.getCallbackExecutor(),
                new TypeToken<ApiResponse<LoginResult>>() {
                });
    }

    /**
     * Sends a GET to users/realm with email as the username query parameter; like every GET here,
     * it carries no user token.
     */
    Task<UserRealmResponse> getRealmInfo(ApiSession session, String email) {
        return getAsync(session, HttpUrl.parse(session.getAuthBaseUrl()).newBuilder()
                        .addPathSegment("users").addPathSegment("realm")
                        .addQueryParameter("username", email),
                session.getCallbackExecutor(), new TypeToken<UserRealmResponse>() {
                });
    }

    /**
     * Asks the account service to validate an address; confirmedValid is passed through as given.
     */
    Task<EmailValidationResult> validateEmail(ApiSession session, String email, boolean confirmedValid) {
        EmailValidationRequest emailValidationRequest = new EmailValidationRequest();
        emailValidationRequest.email = email;
        emailValidationRequest.confirmedValid = confirmedValid;
        return postAsync(session, null,
                HttpUrl.parse(session.getAccountBaseUrl()).newBuilder()
                        .addPathSegment("1")
                        .addPathSegment("account")
                        .addPathSegment("validate-email"), emailValidationRequest,
                session.getCallbackExecutor(), new TypeToken<EmailValidationResult>() {
                });
    }

    /**
     * The token travels twice: as a header through addAuthHeaders and in the body next to the
     * device id. userToken.getToken() is evaluated while the request object is built, so a null
     * token throws NullPointerException before any task exists.
     */
    Task<TokenResponse> exchangeToken(ApiSession session, final AuthToken userToken) {
        return postAsync(
                session,
                userToken,
                HttpUrl.parse(session.getAuthBaseUrl()).newBuilder()
                        .addPathSegment("exchange-token"),
                new ExchangeTokenRequest(session.getDeviceDetails().getDeviceId(), userToken.getToken()),
                session.getCallbackExecutor(),
                new TypeToken<TokenResponse>() {
                });
    }

    Task<ApiResponse<LoginResult>> login(
            ApiSession session, String username, String password, int auth) {
        // Any mode other than 1 yields a failed task rather than a thrown exception, unlike the
        // String check in postAsync.
        if (auth != 1) {
            return Task.forError(
                    new IllegalArgumentException("Unsupported realm"));
        }

        HttpUrl.Builder url = HttpUrl.parse(session.getAccountBaseUrl()).newBuilder()
                .addPathSegment("1")
                .addPathSegment("account")
                .addPathSegment("login");

        LoginRequest2 request = new LoginRequest2();
        request.username = username;
        request.password = password;
        request.device = DeviceInfo.from(session.getDeviceDetails());

        return postAsync(session, null, url, request, session.getCallbackExecutor(),
                new TypeToken<ApiResponse<LoginResult>>() {
                });
    }

    /**
     * Sends an empty LogoutRequest with the caller's token in the headers; because the reply type
     * is CheckResponse, error statuses with a body become ApiErrorException.
     */
    Task<CheckResponse> logout(ApiSession session, final AuthToken userToken) {
        return postAsync(
                session,
                userToken,
                HttpUrl.parse(session.getAccountBaseUrl()).newBuilder()
                        .addPathSegment("1")
                        .addPathSegment("account")
                        .addPathSegment("logout"),
                new LogoutRequest(),
                session.getCallbackExecutor(),
                new TypeToken<CheckResponse>() {
                });
    }

    Task<CheckResponse> requestPasswordReset(ApiSession session, String email) {
        HttpUrl.Builder url = HttpUrl.parse(session.getAccountBaseUrl()).newBuilder()
                .addPathSegment("1")
                .addPathSegment("account")
                .addPathSegment("reset-password-request");

        PasswordResetRequest request = new PasswordResetRequest();
        // The email is sent under the username key.
        request.username = email;

        return postAsync(session, null, url, request, session.getCallbackExecutor(),
                new TypeToken<CheckResponse>() {
                });
    }

    Task<TokenResponse> firebaseAuth(ApiSession session, String idToken) {
        HttpUrl.Builder url = HttpUrl.parse(session.getAuthBaseUrl())
                .newBuilder()
                .addPathSegment("auth")
                .addPathSegment("firebase");

        // Calls postJsonAsync directly with null JSON, so the body is empty and the id token
        // reaches the server only through the header addAuthHeaders builds from the
        // FirebaseCredentials.
        return postJsonAsync(session, new FirebaseCredentials(idToken),
                url, null, session.getCallbackExecutor(),
                new TypeToken<TokenResponse>() {
                });
    }

    Task<TokenResponse> exchangeJwtToSession(
            ApiSession session, String sessionToken, String jwtToken) {
        HttpUrl.Builder url = HttpUrl.parse(session.getAuthBaseUrl())
                .newBuilder()
                .addPathSegment("exchange-jwt-to-session");

        // The existing session token, wrapped as FirebaseCredentials, serves as the request's auth
        // header, while the JWT goes in the JSON body.
        return postAsync(session, new FirebaseCredentials(sessionToken), url,
                new JwtSessionRequest(jwtToken), session.getCallbackExecutor(),
                new TypeToken<TokenResponse>() {
                });
    }

    private boolean isErrorCode(int code) {
        return !isSuccessCode(code);
    }

    /**
     * Check for HTTP response codes that indicate success
     */
    private boolean isSuccessCode(int code) {
        // The upper bound is exclusive: 200 through 206 count as success, so 204 passes and 207
        // does not.
        return code >= 200 && code < 207;
    }

    private <T> Task<T> postJsonAsync(
            final ApiSession session, final AuthToken userToken, final HttpUrl.Builder urlBuilder,
            String json, Executor callBackExecutor, final TypeToken<T> responseType) {
        // doPost runs on callBackExecutor, and anything it throws becomes the task's error; the
        // cast to T is unchecked.
        return Task.call(
                () -> (T) doPost(session, urlBuilder, json, userToken, responseType), callBackExecutor);
    }

    // 400, 403 and 404 still carry a body that gets parsed
    private boolean isAcceptableCode(int code) {
        // Success codes are acceptable too, so an acceptable code is an error code only at 400,
        // 403 or 404.
        return isSuccessCode(code) || code == 400 || code == 403 || code == 404;
    }
}
