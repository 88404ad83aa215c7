// Stand-in for the sign-in service's error (Firebase Auth is not served here): an error code such
// as ERROR_USER_NOT_FOUND and a message.
package com.google.firebase.auth;

/**
 * Extends Exception directly; Firebase's extends FirebaseException.
 */
public class FirebaseAuthException extends Exception {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
