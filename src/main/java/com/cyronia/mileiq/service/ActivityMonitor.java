/*
 * A static, synchronized holder of the last power readings. Each update compares the new value
 * with the stored one before overwriting it, so the first call after start compares against the
 * defaults of 0 and false.
 */
package com.cyronia.mileiq.service;

/**
 * The detection engine's view of the device's power state: battery level and low flag, USB and AC
 * charging, and dock state. The update calls store the new reading and say whether it changed, so
 * the power receiver wakes the engine only on a change.
 */
public class ActivityMonitor {

    private static float batteryLevel;
    private static boolean batteryLow;
    private static boolean usbCharging;
    private static boolean acCharging;
    private static boolean docked;
    private static boolean carDocked;

    private ActivityMonitor() {
    }

    /**
     * Stores the battery level (a fraction, 0.45 for 45%); true when the battery is low (as the
     * system last reported it) and the level moved since the last reading.
     */
    public static synchronized boolean updateBatteryLevel(float level) {
        // The comparison is exact: 0.45 followed by 0.45 is no change, and 0.45 followed by 0.44
        // is one. With batteryLow true the second call returns true; with it false, the call
        // returns false whatever the level.
        boolean changed = level != batteryLevel;
        batteryLevel = level;
        return changed && batteryLow;
    }

    public static synchronized boolean updateUsbCharging(boolean charging) {
        boolean changed = charging != usbCharging;
        usbCharging = charging;
        return changed;
    }

    public static synchronized boolean updateAcCharging(boolean charging) {
        boolean changed = charging != acCharging;
        acCharging = charging;
        return changed;
    }

    /**
     * updateBatteryLevel's result depends on this flag, so set it before the level for the report
     * to use the current state.
     */
    public static synchronized void setBatteryLow(boolean low) {
        batteryLow = low;
    }

    public static synchronized void setDocked(boolean value) {
        docked = value;
    }

    public static synchronized void setCarDocked(boolean value) {
        carDocked = value;
    }
}
