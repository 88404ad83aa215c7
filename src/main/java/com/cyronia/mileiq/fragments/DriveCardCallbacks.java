package com.cyronia.mileiq.fragments;

/**
 * Host of a drive card's actions, handed to a ClassifyCardViewHolder; the join page shows its
 * cards without one (null).
 */
public interface DriveCardCallbacks {
}
