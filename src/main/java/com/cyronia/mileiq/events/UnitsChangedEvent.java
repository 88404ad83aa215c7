package com.cyronia.mileiq.events;

/**
 * Posted when the user switches between miles and kilometres.
 */
public class UnitsChangedEvent {
}
