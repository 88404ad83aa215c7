/*
 * An immutable event holding the changed drive; the reference is passed on as is, so every
 * subscriber sees the same object.
 */
package com.cyronia.mileiq.service.events;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

/**
 * Posted on the main bus when a drive has been changed (classified, given a purpose).
 */
public class DriveUpdatedEvent {
    private final IDriveMutable drive;

    public DriveUpdatedEvent(IDriveMutable drive) {
        this.drive = drive;
    }

    public IDriveMutable getDrive() {
        return drive;
    }
}
