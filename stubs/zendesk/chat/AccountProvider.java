/* Stand-in for the live chat / support SDK (not served): only the members the app calls. */
package zendesk.chat;

import java.util.ArrayList;
import java.util.List;

/** Tells observers the chat account's state. The stand-in has no agents: offline. */
public class AccountProvider {
    private final List<Observer<Account>> observers = new ArrayList<>();
    private Account account = new Account(AccountStatus.OFFLINE);

    public void observeAccount(ObservationScope scope, Observer<Account> observer) {
        observers.add(value -> {
            if (!scope.isCancelled()) {
                observer.update(value);
            }
        });
        observer.update(account);
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
        for (Observer<Account> observer : new ArrayList<>(observers)) {
            observer.update(account);
        }
    }
}
