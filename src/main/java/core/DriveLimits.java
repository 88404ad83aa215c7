/*
 * Returns the free monthly drive limit straight from DriveCalculator.defaultLimit, under the name
 * getFreeElviLin.
 */
package core;

import app.analytics2.DriveCalculator;

/** The free-drive limit a month (DriveCalculator's, 40). */
public final class DriveLimits {

    private DriveLimits() {
    }

    public static int getFreeElviLin() {
        return DriveCalculator.defaultLimit();
    }
}
