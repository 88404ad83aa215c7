/*
 * Wraps the deleted drive in a final field set by the constructor; subscribers get the same object
 * back from getDrive.
 */
package com.cyronia.mileiq.events;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

/**
 * Posted on the main bus when the user has deleted a drive from the list.
 */
public class DriveDeletedEvent {
    private final IDriveMutable drive;

    public DriveDeletedEvent(IDriveMutable drive) {
        this.drive = drive;
    }

    public IDriveMutable getDrive() {
        return drive;
    }
}
