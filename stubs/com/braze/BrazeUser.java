package com.braze;

/** Stand-in for the engagement SDK's current user (not served). */
public class BrazeUser {

    private final String userId;
    private String email;

    BrazeUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean setEmail(String email) {
        // Accepts any text; the real SDK rejects a malformed address.
        this.email = email;
        return true;
    }
}
