package token;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Objects;

/**
 * Holds an authentication token string.
 */
@KeepForSdk
public class AuthToken {

    /** The token. */
    private String token;

    /**
     * Constructor.
     *
     * @param token The token.
     */
    @KeepForSdk
    public AuthToken(String token) {
        this.token = token;
    }

    /**
     * Equality is defined by the token string.
     *
     * @param obj The object to compare this to
     */
    @Override
    public boolean equals(Object obj) {
        // Rejects null and any non-AuthToken, so a subclass instance can equal a plain AuthToken
        // holding the same string.
        if (!(obj instanceof AuthToken)) {
            return false;
        }
        return Objects.equal(token, ((AuthToken) obj).token);
    }

    /**
     * Computes a hashcode from the raw token.
     */
    @Override
    public int hashCode() {
        // Agrees with equals: two tokens with equal strings hash the same, and a null token is
        // allowed.
        return Objects.hashCode(token);
    }

    /**
     * Returns a string describing this token.
     */
    @Override
    public String toString() {
        // The raw token string goes into the output, so anything logging this object records the
        // credential.
        return Objects.toStringHelper(this).add("token", token).toString();
    }


}
