/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.support;

/** The providers of the support SDK. */
public class ProviderStore {
    private final RequestProvider requestProvider = new RequestProvider();

    public RequestProvider requestProvider() {
        return requestProvider;
    }
}
