package com.cyronia.mileiq.events;

/**
 * Posted when the metric-units setting has been stored.
 */
public class UseMetricUpdatedEvent {
}
