/*
 * Gson writes the single field under the key jwt, and the constructor sets its value once.
 */
package auth;

import com.google.gson.annotations.SerializedName;

/**
 * JSON body for exchange-jwt-to-session.
 */
class JwtSessionRequest {
    @SerializedName("jwt")
    final String jwt;

    JwtSessionRequest(String jwt) {
        this.jwt = jwt;
    }
}
