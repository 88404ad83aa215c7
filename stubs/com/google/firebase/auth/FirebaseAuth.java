// Stand-in for the sign-in service (Firebase Auth is not served here). A provider sign-in signs in
// the account named by the provider's "login_hint" parameter, as the provider's own page would,
// and the signed-in user's ID token is a JWT whose payload names the provider and the email: the
// token the app sends to its server at /auth/firebase, which reads the account from it.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Opens no provider page and keeps the user only in memory, unlike Firebase Auth, which runs the
 * provider's sign-in flow and restores the signed-in user after an app restart.
 */
public class FirebaseAuth {
    static final Executor EXECUTOR = Executors.newCachedThreadPool();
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
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
            throw new FirebaseAuthException("ERROR_INVALID_EMAIL", "No account named");
        }
        JsonObject header = new JsonObject();
        // Unsigned and with no exp claim, unlike Firebase ID tokens, which are RS256-signed and
        // expire after an hour.
        header.addProperty("alg", "none");
        header.addProperty("typ", "JWT");
        JsonObject claims = new JsonObject();
        claims.addProperty("email", email);
        claims.addProperty("firebase_sign_in_provider", providerId);
        claims.addProperty("iat", System.currentTimeMillis() / 1000);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
