/*
 * Answers month totals for the older drives screen. Miles and drive counts come straight from the
 * ManagerRegistry singleton, while the value is read from that month's MonthStats, and a missing
 * month counts as 0. Month and year are passed on unchanged, so they follow whatever numbering the
 * callers and ManagerRegistry share.
 */
package com.cyronia.mileiq.service.managers;

import com.cyronia.mileiq.service.api.types.MonthStats;

/**
 * A month's totals as the older drives screen counts them up: miles, value and drives, from the
 * month stats UserManager holds (DriveManager.requestMonthStats fetches them). A month with no
 * stats counts zero.
 */
public class StatsManager {

    private static final StatsManager INSTANCE = new StatsManager();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    /** The month's miles, all categories. */
    public double getDistance(int month, int year) {
        return ManagerRegistry.getInstance().getMonthMiles(month, year);
    }

    /** The month's value, all categories. */
    public double getValue(int month, int year) {
        MonthStats stats = ManagerRegistry.getMonthStats(month, year);
        return stats == null ? 0 : stats.value();
    }

    /** The month's drives as the user's plan shows them. */
    public int getDriveCount(int month, int year) {
        return ManagerRegistry.getInstance().getDriveCount(month, year);
    }
}
