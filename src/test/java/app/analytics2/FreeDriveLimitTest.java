/*
 * Checks that this month's remaining free drives start at DriveCalculator's default limit of 40,
 * shrink as the current month's stats record drives, and never go below zero. thisMonthHas
 * replaces the UserManager singleton's month stats with a single entry for the current month.
 * clearStats removes them, so other tests start with none.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyronia.mileiq.service.api.types.MonthStats;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;

/** The free plan's 40 drives a month, as the user's remaining count reads them. */
@RunWith(RobolectricTestRunner.class)
public class FreeDriveLimitTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearStats() {
        UserManager.getInstance().setMonthStats(null);
    }

    private static void thisMonthHas(int drives) {
        Calendar now = Calendar.getInstance();
        MonthStats stats = new MonthStats(now.get(Calendar.MONTH), now.get(Calendar.YEAR));
        stats.userDrives = drives;
        UserManager.getInstance().setMonthStats(Collections.singletonList(stats));
    }

    @Test
    public void remainingFreeDrivesCountDownFromFortyAndStopAtZero() {
        assertEquals(40, DriveCalculator.defaultLimit());
        assertEquals(40, UserManager.getInstance().getRemainingThisMonth(context));
        thisMonthHas(35);
        // 40 - 35 = 5 drives left.
        assertEquals(5, UserManager.getInstance().getRemainingThisMonth(context));
        thisMonthHas(52);
        // 52 drives exceed the 40 allowed; 40 - 52 = -12 is held at 0.
        assertEquals(0, UserManager.getInstance().getRemainingThisMonth(context));
    }
}
