package com.cyronia.mileiq.service.facility;

/**
 * Battery level at the start and at the end of a trip, each with its time (ms since 1970).
 */
public class BatteryInfo {

    private final float startLevel;
    private final long startTimestamp;
    private final float endLevel;
    private final long endTimestamp;

    public BatteryInfo(float startLevel, long startTimestamp, float endLevel, long endTimestamp) {
        this.startLevel = startLevel;
        this.startTimestamp = startTimestamp;
        this.endLevel = endLevel;
        this.endTimestamp = endTimestamp;
    }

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
