/*
 * Three public final fields, set once by the constructor, carry the save's details; subscribers
 * read them directly, without getters.
 */
package com.cyronia.mileiq.events;

/**
 * Posted when a named location has been saved: the action ("create"), how many named locations
 * the user has and the location's name.
 */
public class NamedLocationEvent {
    public final String action;
    public final int count;
    public final String name;

    public NamedLocationEvent(String action, int count, String name) {
        this.action = action;
        this.count = count;
        this.name = name;
    }
}
