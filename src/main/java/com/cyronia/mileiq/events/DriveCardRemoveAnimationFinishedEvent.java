package com.cyronia.mileiq.events;

/**
 * Posted on the main bus when a classified drive card has finished sliding out of the list.
 */
public class DriveCardRemoveAnimationFinishedEvent {
}
