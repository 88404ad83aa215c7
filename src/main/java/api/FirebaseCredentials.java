/*
 * isBearer is fixed at true, so this token goes in the Authorization header.
 */
package api;

/**
 * A token from the sign-in service, sent as a Bearer credential.
 */
public class FirebaseCredentials extends AuthToken {
    public FirebaseCredentials(String token) {
        super(token);
    }

    @Override
    public boolean isBearer() {
        return true;
    }
}
