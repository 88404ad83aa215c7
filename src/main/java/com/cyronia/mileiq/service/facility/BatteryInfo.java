/*
 * Holds two battery samples, each a level paired with its timestamp. It exposes only getters, so
 * every instance reads back whatever its fields were given.
 */
package com.cyronia.mileiq.service.facility;

/**
 * Battery level at the start and at the end of a trip, each with its time (ms since 1970).
 */
public class BatteryInfo {

    /**
     * Level stored as a float.
     */
    private float startLevel;
    private long startTimestamp;
    private float endLevel;
    private long endTimestamp;

    public float getStartLevel() {
        return startLevel;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public float getEndLevel() {
        return endLevel;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }
}
