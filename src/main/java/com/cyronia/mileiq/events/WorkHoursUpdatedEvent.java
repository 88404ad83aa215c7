package com.cyronia.mileiq.events;

/**
 * Posted when the work hours have been changed.
 */
public class WorkHoursUpdatedEvent {
}
