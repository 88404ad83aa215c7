/*
 * Static accessors forward the email, unit choice and month stats to app.analytics2.UserManager,
 * and the reports flag to SettingsManager. Only the locale and the two month searches use the
 * shared instance. findMonthStatsBefore walks back from a month, asking UserManager at each step.
 * The oldest month with drives comes from the service-layer UserManager instead.
 */
package core;

import android.content.Context;

import com.cyronia.mileiq.service.api.types.MonthStats;

import java.util.Calendar;
import java.util.Locale;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;

/** The signed-in user as the month list reads it (app.analytics2.UserManager). */
public final class UserState {

    private static final UserState INSTANCE = new UserState();

    public static UserState getInstance() {
        return INSTANCE;
    }

    public static String getEmail() {
        return UserManager.getCurrentEmail();
    }

    public static boolean useKilometers() {
        return UserManager.isUseMetric();
    }

    public static MonthStats getMonthStats(int month, int year) {
        return UserManager.getMonthStats(month, year);
    }

    /** Reports can be sent (a server setting, on unless the server turns it off). */
    public static boolean isReportsEnabled(Context context) {
        return SettingsManager.getInstance().isFeatureEnabled(context, "reportsEnabledAndroid", true);
    }

    public Locale getLocale() {
        return UserManager.getInstance().getLocale();
    }

    /** The latest month before the given one that has stats, or null. */
    public MonthStats findMonthStatsBefore(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so the calendar holds exactly the given year, the
        // zero-based month and day 1.
        calendar.clear();
        calendar.set(year, month, 1);
        // The search stops after 120 steps, which is ten years. Example: month 0 of year Y first
        // asks for month 11 of year Y-1, since add carries the change into the year.
        for (int i = 0; i < 120; i++) {
            calendar.add(Calendar.MONTH, -1);
            MonthStats stats = UserManager.getMonthStats(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
            if (stats != null) {
                return stats;
            }
        }
        return null;
    }

    public MonthStats getOldestMonthWithDrives() {
        return com.cyronia.mileiq.service.managers.UserManager.getInstance().getOldestMonthWithDrives();
    }
}
