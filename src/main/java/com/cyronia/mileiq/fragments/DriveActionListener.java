package com.cyronia.mileiq.fragments;

/**
 * Listener for the actions taken on a drive card, handed to a ClassifyCardViewHolder; the join
 * page shows its cards without one (null).
 */
public interface DriveActionListener {
}
