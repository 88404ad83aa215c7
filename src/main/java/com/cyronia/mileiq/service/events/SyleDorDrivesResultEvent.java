/*
 * Keeps the list reference it was given, and getDrives returns that same list, so later changes
 * made through either side show through both.
 */
package com.cyronia.mileiq.service.events;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.util.List;

/**
 * Posted with the drives that were classified automatically.
 */
public class SyleDorDrivesResultEvent {
    private final List<IDriveMutable> drives;

    public SyleDorDrivesResultEvent(List<IDriveMutable> drives) {
        this.drives = drives;
    }

    public List<IDriveMutable> getDrives() {
        return drives;
    }
}
