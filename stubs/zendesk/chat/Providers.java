/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.chat;

public class Providers {
    private final ProfileProvider profileProvider = new ProfileProvider();
    private final AccountProvider accountProvider = new AccountProvider();
    private final ConnectionProvider connectionProvider = new ConnectionProvider();

    public ProfileProvider profileProvider() {
        return profileProvider;
    }

    public AccountProvider accountProvider() {
        return accountProvider;
    }

    public ConnectionProvider connectionProvider() {
        return connectionProvider;
    }
}
