/*
 * Checks MonthStats' drive limits against its userDrives count, and its lookup of one month in a
 * list. Both tests build the stats directly and set userDrives by hand, with no server or Android
 * setup.
 */
package com.cyronia.mileiq.service.api.types;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

public class MonthStatsTest {

    private static MonthStats withDrives(int userDrives) {
        MonthStats stats = new MonthStats(4, 2026);
        stats.userDrives = userDrives;
        return stats;
    }

    @Test
    public void freeDriveLimitIsFortyWithWarningFromThirtyFive() {
        // Both limits count the boundary itself: 35 drives already exceed the warning and 40
        // exceed the free limit, while 34 and 39 do not. With the flag true, neither check fires,
        // even at 400 drives.
        assertFalse(withDrives(34).exceedsWarningDrivesForMonth(false));
        assertTrue(withDrives(35).exceedsWarningDrivesForMonth(false));
        assertFalse(withDrives(39).exceedsFreeDrivesForMonth(false));
        assertTrue(withDrives(40).exceedsFreeDrivesForMonth(false));
        assertFalse(withDrives(400).exceedsFreeDrivesForMonth(true));
        assertFalse(withDrives(400).exceedsWarningDrivesForMonth(true));
    }

    @Test
    public void findMonthMatchesMonthAndYear() {
        MonthStats may = new MonthStats(4, 2026);
        MonthStats june = new MonthStats(5, 2026);
        ArrayList<MonthStats> months = new ArrayList<>(Arrays.asList(may, june));
        // findMonth hands back the list's own instance, and a matching month in another year gives
        // null.
        assertSame(june, MonthStats.findMonth(months, 5, 2026));
        assertNull(MonthStats.findMonth(months, 5, 2025));
    }
}
