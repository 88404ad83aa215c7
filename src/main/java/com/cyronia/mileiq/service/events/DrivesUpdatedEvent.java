/*
 * Carries a month, a year and the drives loaded for them, all public final; the list is stored as
 * given, not copied.
 */
package com.cyronia.mileiq.service.events;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.util.List;

/**
 * Posted when the drives of a month have been loaded.
 */
public class DrivesUpdatedEvent {
    public final int month;
    public final int year;
    public final List<IDriveMutable> drives;

    public DrivesUpdatedEvent(int month, int year, List<IDriveMutable> drives) {
        this.month = month;
        this.year = year;
        this.drives = drives;
    }
}
