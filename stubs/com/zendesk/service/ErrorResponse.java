/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package com.zendesk.service;

/** A failed SDK call: its reason, and for a failed HTTP request its status and response body. */
public class ErrorResponse {
    private final String reason;
    private final int status;
    private final String responseBody;

    public ErrorResponse(String reason) {
        this(reason, 0, null);
    }

    public ErrorResponse(String reason, int status, String responseBody) {
        this.reason = reason;
        this.status = status;
        this.responseBody = responseBody;
    }

    public String getReason() {
        return reason;
    }

    /** True when the server answered with an HTTP error status. */
    public boolean isHttpError() {
        return status > 0;
    }

    public int getStatus() {
        return status;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
