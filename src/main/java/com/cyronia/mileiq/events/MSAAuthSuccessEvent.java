/*
 * The token is a public final field, set once and read directly by subscribers.
 */
package com.cyronia.mileiq.events;

/**
 * Posted when the account sign-in for the migration succeeded, with the token it returned.
 */
public class MSAAuthSuccessEvent {
    public final String token;

    public MSAAuthSuccessEvent(String token) {
        this.token = token;
    }
}
