// Stand-in for the sign-in service (Firebase Auth is not served here). A provider sign-in asks
// the stand-in server, as identity provider, for an ID token for the account named by the
// provider's "login_hint" parameter (POST /stub/identity/token {"email","provider"}); the server
// refuses accounts it does not hold. The token is the one the app then sends to /auth/firebase.
package com.google.firebase.auth;

import android.app.Activity;

import com.cyronia.mileiq.service.ServerConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FirebaseAuth {
    static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;
    private Task<AuthResult> pendingAuthResult;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The provider sign-in still running, if any.
     */
    public Task<AuthResult> getPendingAuthResult() {
        return pendingAuthResult;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        pendingAuthResult = source.getTask();
        String email = provider.getCustomParameter("login_hint");
        EXECUTOR.execute(() -> {
            try {
                String token = fetchIdToken(email, provider.getProviderId());
                currentUser = new FirebaseUser(email, provider.getProviderId(), token);
                pendingAuthResult = null;
                source.setResult(new AuthResult() { });
            } catch (Exception e) {
                pendingAuthResult = null;
                source.setException(e);
            }
        });
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }

    static String fetchIdToken(String email, String providerId) throws FirebaseAuthException {
        if (email == null || email.isEmpty()) {
            throw new FirebaseAuthException("ERROR_INVALID_EMAIL", "No account named");
        }
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("provider", providerId);
        Request request = new Request.Builder()
                .url(ServerConfig.getApiUrl() + "/stub/identity/token")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        try (Response response = HTTP.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new FirebaseAuthException("ERROR_USER_NOT_FOUND", "Unknown account " + email);
            }
            JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return reply.get("idToken").getAsString();
        } catch (IOException e) {
            throw new FirebaseAuthWebException("ERROR_WEB_NETWORK_REQUEST_FAILED", e.getMessage());
        }
    }
}
