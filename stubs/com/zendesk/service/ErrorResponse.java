/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package com.zendesk.service;

/** A failed SDK call: the HTTP status (0 when no HTTP answer came) and the answer's body. */
public class ErrorResponse {
    private final int status;
    private final String responseBody;

    public ErrorResponse(int status, String responseBody) {
        this.status = status;
        this.responseBody = responseBody;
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
