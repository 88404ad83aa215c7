package events;

/**
 * Asks the open subscription screen to fetch the user again (its premium state may have changed).
 */
public class UserRefreshEvent {
}
