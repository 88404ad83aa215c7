/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.chat;

/** Entry point of the chat SDK. */
public enum Chat {
    INSTANCE;

    private Providers providers = new Providers();

    public Providers providers() {
        return providers;
    }

    /** Starts over with fresh providers (tests). */
    public void resetProviders() {
        providers = new Providers();
    }
}
