/*
 * NOT_STARTED is the only constant, so every value of this type is that state.
 */
package auth;

/**
 * Where the email verification of the signed-in account stands.
 */
public enum VerificationState {
    NOT_STARTED
}
