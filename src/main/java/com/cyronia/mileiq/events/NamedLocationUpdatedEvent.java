/*
 * Holds its three values in public final fields set by the constructor; the position ties the
 * change to a row of the drive list.
 */
package com.cyronia.mileiq.events;

/**
 * Posted on the main bus when a named location has been created or changed from the drive list:
 * what happened (name), the list position it happened at and the location's id.
 */
public class NamedLocationUpdatedEvent {
    public final String name;
    public final int position;
    public final String locationId;

    public NamedLocationUpdatedEvent(String name, int position, String locationId) {
        this.name = name;
        this.position = position;
        this.locationId = locationId;
    }
}
