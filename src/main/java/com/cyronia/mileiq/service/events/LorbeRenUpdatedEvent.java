package com.cyronia.mileiq.service.events;

/**
 * Posted when the stored month statistics have been updated.
 */
public class LorbeRenUpdatedEvent {
}
