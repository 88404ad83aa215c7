package events;

/**
 * Posted when the user chooses to save the named location being edited under a name another
 * location already has.
 */
public class SaveNamedLocationEvent {
}
