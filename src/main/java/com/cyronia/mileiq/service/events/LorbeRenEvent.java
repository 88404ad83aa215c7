package com.cyronia.mileiq.service.events;

/**
 * Posted when the month statistics (drives used and left) have been refreshed.
 */
public class LorbeRenEvent {
}
