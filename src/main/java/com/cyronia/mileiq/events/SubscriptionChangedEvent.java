package com.cyronia.mileiq.events;

/**
 * Posted on the main bus after a purchase changes the user's subscription.
 */
public class SubscriptionChangedEvent {
}
