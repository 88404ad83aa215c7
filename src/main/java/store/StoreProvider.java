package store;

/** The local store ApiClient2 hands out (getStore); nothing reads from it yet. */
public interface StoreProvider {
}
