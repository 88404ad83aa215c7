// Stand-in for the sign-in service's signed-in user (Firebase Auth is not served here): the
// account's email and the ID token the app's server accepts at /auth/firebase.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String email;
    private final String providerId;
    private String idToken;

    FirebaseUser(String email, String providerId, String idToken) {
        this.email = email;
        this.providerId = providerId;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    /**
     * forceRefresh asks the identity provider for a new token; otherwise the last one is given.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // Gives the cached token however old, unlike Firebase, which fetches a new one once it has
        // expired.
        if (!forceRefresh && idToken != null) {
            return Tasks.forResult(new GetTokenResult(idToken));
        }
        return Tasks.call(FirebaseAuth.EXECUTOR, () -> {
            idToken = FirebaseAuth.fetchIdToken(email, providerId);
            return new GetTokenResult(idToken);
        });
    }
}
