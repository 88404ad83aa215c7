package com.cyronia.mileiq.events;

/**
 * Posted when the early-upgrade purchase has gone through.
 */
public class SubscriptionCompleteEvent {
}
