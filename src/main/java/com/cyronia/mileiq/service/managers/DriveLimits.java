/*
 * Answers free-drive limit questions for the older screens. The monthly limit always comes from
 * DriveCalculator.defaultLimit, under several alias getters. The warning count is a fixed constant
 * here. Whether the limit is reached is worked out from UserManager's stats for the current
 * calendar month. Loading and error state are only passed through from DriveManager.
 */
package com.cyronia.mileiq.service.managers;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.util.Calendar;

import app.analytics2.DriveCalculator;
import app.analytics2.UserManager;

/**
 * The free-drive limit ("ElviLin") for the legacy screens: 40 drives a month for free users
 * (DriveCalculator.defaultLimit), with the warning from 35.
 */
public class DriveLimits {

    /**
     * Kept here rather than taken from DriveCalculator, so the warning point stays fixed if the
     * limit changes.
     */
    private static final int WARNING_THRESHOLD = 35;

    private static final DriveLimits INSTANCE = new DriveLimits();

    public static DriveLimits getInstance() {
        return INSTANCE;
    }

    public static int getFreeElviLin() {
        return DriveCalculator.defaultLimit();
    }

    public static int getElviLin() {
        return DriveCalculator.defaultLimit();
    }

    public static int getWarningThreshold() {
        return WARNING_THRESHOLD;
    }

    public static int getUpgradeWarningLimit() {
        return WARNING_THRESHOLD;
    }

    public static int getUpgradePromptLimit() {
        return DriveCalculator.defaultLimit();
    }

    /** Whether the drive list is loading (DriveManager's request). */
    public boolean isLoading() {
        return DriveManager.getInstance().isLoading();
    }

    /** Whether the last drive list load failed. */
    public boolean hasError() {
        return DriveManager.getInstance().hasError();
    }

    /** This month's free drives are used up (never for premium users). */
    public boolean isLimitReached() {
        Integer premium = UserManager.getInstance().getIsPremium();
        // A null premium flag counts as a free user.
        return (premium == null || premium != 1) && remainingThisMonth() <= 0;
    }

    private static int remainingThisMonth() {
        // Uses the device's current month and year; Calendar.MONTH is 0-based, matching the month
        // keys UserManager.getMonthStats is called with elsewhere.
        Calendar now = Calendar.getInstance();
        com.cyronia.mileiq.service.api.types.MonthStats stats = UserManager.getMonthStats(now.get(Calendar.MONTH), now.get(Calendar.YEAR));
        // No stats for the month means no drives yet, so the full limit is left; otherwise drives
        // are counted as for a non-premium user and clamped, e.g. a limit of 40 and 43 drives
        // gives 0, not -3.
        return stats == null ? getFreeElviLin() : Math.max(getFreeElviLin() - stats.totalDisplayDrives(false), 0);
    }

    public static boolean isInMonth(IDriveMutable drive, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // The drive is placed by when it ended, so a drive that crosses midnight at a month's end
        // counts in the new month.
        calendar.setTime(drive.getEndedAt());
        // The month is compared as Calendar's 0-based value, so callers pass 0 for January.
        return calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.YEAR) == year;
    }

    public static double getMiles(IDriveMutable drive) {
        return drive.getDistanceMiles();
    }

    public static double computeDriveValue(IDriveMutable drive, int category, String purpose) {
        return DriveCalculator.totalValueWithFeesMutable(drive, category);
    }
}
