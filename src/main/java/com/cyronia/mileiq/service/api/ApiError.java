/*
 * Lets legacy callers read the server's own error code from a public field, and test any failure
 * for a rejected session.
 */
package com.cyronia.mileiq.service.api;

import com.cyronia.iqauthentication.AuthenticationStatusException;

import api.ApiErrorException;
import okhttp3.HttpUrl;

/**
 * A server error answer (api.ApiErrorException) with the legacy names: the HTTP status is
 * statusCode, the server's own error code is code.
 */
public class ApiError extends ApiErrorException {

    public final int code;

    public ApiError(int statusCode, String message, HttpUrl url, int errorCode, String errorMessage) {
        super(statusCode, message, url, errorCode, errorMessage);
        // code is a final copy of errorCode, so it never changes after construction.
        this.code = errorCode;
    }

    /** The error means the session is no longer accepted (401). */
    public static boolean isAuthError(Throwable error) {
        // Null, or any other exception type, gives false; the status must be exactly 401.
        return error instanceof AuthenticationStatusException
                && ((AuthenticationStatusException) error).statusCode == 401;
    }
}
