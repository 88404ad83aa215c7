/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.chat;

/** Scope of observers; cancel stops them. */
public class ObservationScope {
    private boolean cancelled;

    /**
     * Only sets the flag, unlike the real scope, which stops its observers.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
