/*
 * Called from the hint page's view teardown, and only while this listener is resumed.
 */
package com.cyronia.mileiq.fragments;

/**
 * Told when the hint shown in the drive list's bottom sheet goes away.
 */
public interface HintStateListener {
    void onHintDismissed();
}
