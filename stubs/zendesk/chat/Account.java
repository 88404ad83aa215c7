/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.chat;

/** The chat account: whether agents are online. */
public class Account {
    private final AccountStatus status;

    public Account(AccountStatus status) {
        this.status = status;
    }

    public AccountStatus getStatus() {
        return status;
    }
}
