package com.cyronia.mileiq.events;

/**
 * Posted when the user has registered or signed in, so screens re-read the account state.
 */
public class UserRegistrationChangedEvent {
}
