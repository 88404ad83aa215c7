/*
 * Gson fills both fields from the login or sign-up reply; the user's id comes from its "objectId"
 * key.
 */
package api;

import com.google.gson.annotations.SerializedName;

/**
 * The session token and user that login and sign-up return.
 */
public class LoginResult {
    @SerializedName("sessionToken")
    private String sessionToken;

    @SerializedName("user")
    private User user;

    public String getSessionToken() {
        return sessionToken;
    }

    public User getUser() {
        return user;
    }

    /**
     * Static nested, so Gson can build it without an outer LoginResult.
     */
    public static class User {
        @SerializedName("objectId")
        private String id;

        public String getId() {
            return id;
        }
    }
}
