/*
 * Immutable: the count is fixed at construction and read through the public final field.
 */
package com.cyronia.mileiq.service.events;

/**
 * Posted with the number of drives that were classified automatically.
 */
public class SyleDorDriveCountEvent {
    public final int count;

    public SyleDorDriveCountEvent(int count) {
        this.count = count;
    }
}
