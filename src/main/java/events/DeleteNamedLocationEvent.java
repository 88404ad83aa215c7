package events;

/**
 * Posted when the user confirms deleting the named location being edited.
 */
public class DeleteNamedLocationEvent {
}
