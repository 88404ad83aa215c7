/*
 * The HTTP status, message and URL go to the parent exception; errorCode and errorMessage are
 * extra public fields that handlers read directly.
 */
package api;

import com.cyronia.iqauthentication.AuthenticationStatusException;

import okhttp3.HttpUrl;

/**
 * An error reply that carried the server's own error code and message besides the HTTP status.
 */
public class ApiErrorException extends AuthenticationStatusException {
    public int errorCode;
    public String errorMessage;

    public ApiErrorException(int statusCode, String message, HttpUrl url, int errorCode,
                             String errorMessage) {
        super(statusCode, message, url);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
