package com.cyronia.mileiq.service.events;

/**
 * Posted when a load of the drive list has started.
 */
public class DrivesUpdatingEvent {
}
