// Stand-in for the sign-in service's web-flow error (Firebase Auth is not served here): the
// provider's sign-in page failed or was left.
package com.google.firebase.auth;

public class FirebaseAuthWebException extends FirebaseAuthException {
    public FirebaseAuthWebException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
