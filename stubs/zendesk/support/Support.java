/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.support;

/** The support SDK's entry point: hands out its providers. */
public enum Support {
    INSTANCE;

    private final ProviderStore providers = new ProviderStore();

    /**
     * Works here without init, while the real SDK must be initialised first.
     */
    public ProviderStore provider() {
        return providers;
    }
}
