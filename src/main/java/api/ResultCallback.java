/*
 * Implementations of onFailure must check the exception for null before using it.
 */
package api;

/**
 * Receives the outcome of one sign-in or account call: onSuccess with its result, or onFailure
 * with the error (null when the call was cancelled).
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
