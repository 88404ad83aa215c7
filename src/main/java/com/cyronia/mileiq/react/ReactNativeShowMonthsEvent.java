package com.cyronia.mileiq.react;

/**
 * Used for Android listeners to be able to receive a message from the React module to show all
 * of the months in the drawer.
 */
public class ReactNativeShowMonthsEvent {

    // -----------------------------------------------------------------
    // LIFECYCLE AND VALIDATION
    // -----------------------------------------------------------------
    /** Creates a ReactNativeShowMonthsEvent */
    public ReactNativeShowMonthsEvent() {
    }

}
