package com.cyronia.mileiq.service.events;

/**
 * Posted when the stored user has been refreshed from the server.
 */
public class UserUpdatedEvent {
}
