/*
 * A plain marker class with only a public no-argument constructor.
 */
package drive;

/**
 * Posted on the event bus when a push asks the app to fetch the user again; carries nothing beyond
 * its type.
 */
public class RefreshUserEvent {
    public RefreshUserEvent() {
    }
}
