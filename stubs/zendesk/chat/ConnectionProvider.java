/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.chat;

/** Connection to the chat service; the stand-in only records the state. */
public class ConnectionProvider {
    private boolean connected;

    /**
     * Only sets a flag, unlike the real provider, which connects to the chat service.
     */
    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
