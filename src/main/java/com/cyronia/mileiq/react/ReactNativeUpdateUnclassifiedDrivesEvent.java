/*
 * Carries one month's unclassified-drive count, read once from a bridge map at construction. The
 * fields have no setters, so the values cannot change after the constructor. MONTH, YEAR and
 * COUNT_UNCLASSIFIED_DRIVES from ReactConstants name the keys.
 */
package com.cyronia.mileiq.react;

import static com.cyronia.mileiq.react.ReactConstants.COUNT_UNCLASSIFIED_DRIVES;
import static com.cyronia.mileiq.react.ReactConstants.MONTH;
import static com.cyronia.mileiq.react.ReactConstants.YEAR;

import com.facebook.react.bridge.ReadableMap;

public class ReactNativeUpdateUnclassifiedDrivesEvent {
    private int countUnclassifiedDrives;
    private int month;
    private int year;

    // -----------------------------------------------------------------
    // LIFECYCLE AND VALIDATION
    // -----------------------------------------------------------------
    public ReactNativeUpdateUnclassifiedDrivesEvent(ReadableMap readableMap) {
        // A null map leaves month, year and the count all at 0.
        if (readableMap != null) {
            this.month = readableMap.getInt(MONTH);
            this.year = readableMap.getInt(YEAR);
            this.countUnclassifiedDrives = readableMap.getInt(COUNT_UNCLASSIFIED_DRIVES);
        }
    }
    // -----------------------------------------------------------------
    // PUBLIC
    // -----------------------------------------------------------------

    public int getCountUnclassifiedDrives() {
        return countUnclassifiedDrives;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }
}
