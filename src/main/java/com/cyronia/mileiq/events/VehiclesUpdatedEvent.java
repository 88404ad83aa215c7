package com.cyronia.mileiq.events;

/**
 * Posted when the user's vehicle list has changed.
 */
public class VehiclesUpdatedEvent {
}
