/*
 * Carries one drive, fixed at construction, from the code that archived it to bus subscribers,
 * which read it back through getDrive.
 */
package com.cyronia.mileiq.events;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

/**
 * Posted on the main bus when a drive has been archived (taken out of the unclassified list).
 */
public class DriveArchivedEvent {
    private final IDriveMutable drive;

    public DriveArchivedEvent(IDriveMutable drive) {
        this.drive = drive;
    }

    public IDriveMutable getDrive() {
        return drive;
    }
}
