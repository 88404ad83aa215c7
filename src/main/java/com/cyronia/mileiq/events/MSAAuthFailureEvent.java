/*
 * Carries only the failure code, as a public final field that subscribers read directly to pick
 * their response.
 */
package com.cyronia.mileiq.events;

/**
 * Posted when the account sign-in for the migration failed: 0 is a token failure, 2 a connection
 * failure, anything else unexpected.
 */
public class MSAAuthFailureEvent {
    public final int errorCode;

    public MSAAuthFailureEvent(int errorCode) {
        this.errorCode = errorCode;
    }
}
