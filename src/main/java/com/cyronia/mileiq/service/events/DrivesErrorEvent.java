/*
 * Carries the failure as a public final field for subscribers to inspect.
 */
package com.cyronia.mileiq.service.events;

/**
 * Posted when loading the drive list failed, with the error.
 */
public class DrivesErrorEvent {
    public final Exception error;

    public DrivesErrorEvent(Exception error) {
        this.error = error;
    }
}
