/*
 * The card reads both strings as HTML and calls onShown() on every bind, not just the first.
 */
package com.cyronia.mileiq.fragments;

/**
 * The text of the upgrade notice card on the drive list (title and message, both HTML), told each
 * time the card is bound.
 */
public interface UpgradePrompt {
    String getTitle();

    String getMessage();

    void onShown();
}
