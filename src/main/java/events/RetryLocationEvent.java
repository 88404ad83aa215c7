package events;

/**
 * Posted when the user asks to retry loading the address suggestions after an error.
 */
public class RetryLocationEvent {
}
