package com.cyronia.mileiq.service.events;

import com.cyronia.mileiq.service.api.types.Drive_Json;

import java.util.List;

/**
 * Posted with the drives that were classified automatically.
 */
public class SyleDorDrivesResultEvent {
    private final List<Drive_Json> drives;

    public SyleDorDrivesResultEvent(List<Drive_Json> drives) {
        this.drives = drives;
    }

    public List<Drive_Json> getDrives() {
        return drives;
    }
}
