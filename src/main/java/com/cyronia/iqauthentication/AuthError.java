/*
 * An immutable value: all three fields are public and final and are set only in the constructor,
 * so callers read statusCode, errorCode and errorDescription directly.
 */
package com.cyronia.iqauthentication;

/**
 * A failed sign-in reported by the sign-in service's page: the HTTP status it stands for and the
 * page's error code and description.
 */
public class AuthError {
    public final int statusCode;
    public final String errorCode;
    public final String errorDescription;

    public AuthError(int statusCode, String errorCode, String errorDescription) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
