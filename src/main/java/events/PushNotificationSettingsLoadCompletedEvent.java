package events;

/**
 * Posted when the push notification settings have been read from the server (or the read failed)
 * and the stored copy is the one to show.
 */
public class PushNotificationSettingsLoadCompletedEvent {
}
