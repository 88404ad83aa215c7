/*
 * Gson fills the private token field from the reply's token key, and getToken only reads it.
 */
package auth;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the token calls (exchange-token, auth/firebase, exchange-jwt-to-session).
 */
class TokenResponse {
    @SerializedName("token")
    private String token;

    String getToken() {
        return token;
    }
}
