// Stand-in for the sign-in service's result type (Firebase Auth is not served here): the outcome
// of a completed sign-in. Nothing in the app reads it.
package com.google.firebase.auth;

public interface AuthResult {
}
