/*
 * Holds the request name and its running flag in public final fields, read directly by subscribers
 * matching the name.
 */
package com.cyronia.mileiq.events;

/**
 * Tells whether the named network request is running, so a screen can show its progress bar.
 */
public class NetworkActivityEvent {
    public final String name;
    public final boolean active;

    public NetworkActivityEvent(String name, boolean active) {
        this.name = name;
        this.active = active;
    }
}
