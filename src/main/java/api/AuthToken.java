/*
 * Base of the two credential kinds: it holds the token string, and subclasses decide only
 * isBearer. A token is present when it is non-null and non-empty. Because isExpired is false here,
 * isValid equals isPresent unless a subclass overrides isExpired.
 */
package api;

/**
 * A credential sent with a request: either a bearer token (Authorization header) or a session
 * token (session-token header).
 */
public abstract class AuthToken {
    private final String token;

    protected AuthToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public String getValue() {
        return token;
    }

    public abstract boolean isBearer();

    public boolean isPresent() {
        return token != null && !token.isEmpty();
    }

    /**
     * The tokens held here carry no expiry time: they end only when the server refuses them.
     */
    public boolean isExpired() {
        return false;
    }

    public boolean isValid() {
        return isPresent() && !isExpired();
    }
}
