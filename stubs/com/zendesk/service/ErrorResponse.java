/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package com.zendesk.service;

/** A failed SDK call: its reason. */
public class ErrorResponse {
    private final String reason;

    public ErrorResponse(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
