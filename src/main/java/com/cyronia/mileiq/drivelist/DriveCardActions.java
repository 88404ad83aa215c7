package com.cyronia.mileiq.drivelist;

/**
 * Host of a drive card's actions.
 */
public interface DriveCardActions {
    /** The card's calendar tab asks to set up calendar access. */
    void onCalendarSetupClicked();
}
