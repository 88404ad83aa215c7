/*
 * isBearer is fixed at false, so this token goes in the session-token header; presence and
 * validity follow AuthToken.
 */
package api;

/**
 * The session token the server gives at login or sign-up, sent in the session-token header.
 */
public class SessionToken extends AuthToken {
    public SessionToken(String token) {
        super(token);
    }

    @Override
    public boolean isBearer() {
        return false;
    }
}
