package com.cyronia.mileiq.events;

/**
 * Posted when the notification settings have changed.
 */
public class NotificationsChangedEvent {
}
