package events;

/**
 * Posted when the early-upgrade screen resets the rating flow and analytics parameters.
 */
public class ResetEvent {
}
