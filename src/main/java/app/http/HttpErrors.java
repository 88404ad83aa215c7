package app.http;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_CLIENT_TIMEOUT;
import static java.net.HttpURLConnection.HTTP_FORBIDDEN;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

import logging.Logger2;

public abstract class HttpErrors {

    /**
     * Simple utility to log an error with an appropriate logging level
     * depending on whether or not it's actually retryable.
     * @param logger the {@link Logger2} instance in which to log.
     * @param name   the name of the current task being executed.
     * @param code   the HTTP code encountered
     * @param message the message describing the failure.
     */
    public static boolean logError(Logger2 logger,
                                   String message,
                                   String name,
                                   int code,
                                   String retryLogMessage) {
        // Codes of zero or below count as retryable, so a call that never got a status is only
        // warned about and retried.
        if (code > 0 && !isRetryable(code)) {
            logger.error("Error {} (giving up permanently): {}", name, message);
            return false;
        }
        logger.warn("Error {} ({}): {}", name, retryLogMessage, message);
        return true;
    }

    public static String describeHttpStatus(int statusCode) {
        // 401 and 403 are both reported as an invalid SDK key.
        final String errorSuffix = ((statusCode == HTTP_UNAUTHORIZED || statusCode == HTTP_FORBIDDEN) ? " (invalid SDK key)" : "");
        return "HTTP error " + statusCode + errorSuffix;
    }

    /**
     * Utility method to determine if a given HTTP error is retryable or not.
     * @param code an HTTP status code.
     * @return true if the error is retryable, false if the error should be permanent.
     */
    public static boolean isRetryable(int code) {
        // Every 4xx code gives up except 400, 408 and 429; codes below 400 and 5xx are retried.
        return (code < 400 || code >= 500 || code == HTTP_BAD_REQUEST || code == HTTP_CLIENT_TIMEOUT
                || code == 429 /* Too many requests */);
    }

}
