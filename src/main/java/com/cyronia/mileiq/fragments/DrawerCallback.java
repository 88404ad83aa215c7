package com.cyronia.mileiq.fragments;

/**
 * Calls from the main screen's side menu into the drive list screen.
 */
public interface DrawerCallback {
    /**
     * Sets up the calendar link: asks for the calendar permission the first time, later sends the
     * user to the app's settings page while it is still denied.
     */
    void checkCalendarSetup();
}
