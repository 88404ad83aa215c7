/*
 * Reads the drive screen's status from shared managers on every call instead of caching it.
 * isLoading asks the DriveManager singleton directly. getStats looks up the current month's
 * MonthStats through ManagerRegistry and wraps it in Stats, whose addClassified changes that
 * MonthStats object's unclassified count in place.
 */
package com.cyronia.mileiq.models.drives;

import com.cyronia.mileiq.service.api.types.MonthStats;
import com.cyronia.mileiq.service.managers.DriveManager;
import com.cyronia.mileiq.service.managers.ManagerRegistry;

import java.util.Calendar;

/**
 * The drives screen's view of its drives: whether they are loading (DriveManager) and this
 * month's counts (UserManager's month stats), which the screen adjusts when it classifies drives
 * itself.
 */
public class Drives {

    public boolean isLoading() {
        return DriveManager.getInstance().isLoading();
    }

    public Stats getStats() {
        // Calendar.MONTH is zero-based (January is 0) and is passed to getMonthStats unchanged.
        // The date is read on every call, so a call made after a month ends gets the new month.
        Calendar now = Calendar.getInstance();
        return new Stats(ManagerRegistry.getMonthStats(now.get(Calendar.MONTH), now.get(Calendar.YEAR)));
    }

    /** This month's counts; with no stats loaded yet there is nothing to adjust. */
    public static class Stats {
        /**
         * This may be null when no stats are loaded for the month.
         */
        private final MonthStats monthStats;

        Stats(MonthStats monthStats) {
            this.monthStats = monthStats;
        }

        /** Counts the drives as classified: they leave the month's unclassified drives. */
        public void addClassified(int count) {
            if (monthStats != null) {
                // The count is clamped at zero: with 3 unclassified drives, addClassified(5)
                // leaves 0 rather than -2.
                monthStats.unclassifiedDrives = Math.max(monthStats.unclassifiedDrives - count, 0);
            }
        }
    }
}
