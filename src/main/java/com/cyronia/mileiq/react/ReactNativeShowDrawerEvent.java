package com.cyronia.mileiq.react;

/**
 * Used for Android listeners to be able to receive a message from the React module to show the
 * drawer.
 */
public class ReactNativeShowDrawerEvent {

    // -----------------------------------------------------------------
    // LIFECYCLE AND VALIDATION
    // -----------------------------------------------------------------
    /** Creates a ReactNativeShowDrawerEvent */
    public ReactNativeShowDrawerEvent() {
    }

}
