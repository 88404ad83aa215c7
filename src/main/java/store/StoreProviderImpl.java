package store;

/** The app's StoreProvider. */
public class StoreProviderImpl implements StoreProvider {
}
