/*
 * Gives the map screen its texts for a drive. The start and end names come from DriveCalculator.
 * The distance label turns the drive's mileage into the user's units and locale, using the unit
 * choice from ManagerRegistry for both the number and its suffix, so the two always agree.
 */
package com.cyronia.mileiq.service.managers;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.text.NumberFormat;

import app.analytics2.DriveCalculator;
import app.units.DistanceKt;

/** A drive's texts for the map: where it started and ended, how far it went. */
public class DriveFormatter {

    private DriveFormatter() {
    }

    public static String getStartLabel(IDriveMutable drive) {
        return DriveCalculator.startLocationName(drive);
    }

    public static String getEndLabel(IDriveMutable drive) {
        return DriveCalculator.endLocationName(drive);
    }

    /** The distance in the user's units with one decimal, e.g. "12.3 mi" or "19.8 km". */
    public static String getDistanceLabel(IDriveMutable drive) {
        // Distances are held in miles and converted only for display.
        double miles = drive.getDistanceMiles();
        boolean metric = ManagerRegistry.isUsingMetric();
        // The user's locale sets the decimal separator and grouping, so 12.3 may show as "12,3" in
        // a comma-decimal locale.
        NumberFormat format = NumberFormat.getNumberInstance(ManagerRegistry.getInstance().getLocale());
        // Minimum and maximum of one decimal: 5 shows as "5.0" and 12.36 rounds to "12.4".
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        return format.format(metric ? DistanceKt.milesToKilometers(miles) : miles) + " " + ManagerRegistry.getInstance().getUnits();
    }
}
