/*
 * An immutable event holding one boolean that the constructor fixes and only isSuccess reads.
 */
package events;

/**
 * Posted on the event bus after a work hours request: whether the session was still good.
 */
public class LoginResult {
    private final boolean success;

    public LoginResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
