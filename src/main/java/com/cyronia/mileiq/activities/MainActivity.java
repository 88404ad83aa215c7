package com.cyronia.mileiq.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.cyronia.mileiq.logout.AccountLogoutActivity;
import com.squareup.otto.Bus;

/**
 * The older main screen's host. It owns the one event bus that the older screens post their
 * events to and subscribe on; getBus, getEventBus, getMainBus and getInstance all hand out that
 * same bus, so an event posted through one name reaches subscribers registered through another.
 */
public class MainActivity extends AppCompatActivity {
    private static final Bus BUS = new Bus();

    public static Bus getBus() {
        return BUS;
    }

    public static Bus getEventBus() {
        return BUS;
    }

    public static Bus getMainBus() {
        return BUS;
    }

    public static Bus getInstance() {
        return BUS;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Opens the month list at the given month (zero-based, as in Calendar) and year. The title is
     * the caller's label for that month; the month list labels its months itself. source names the
     * caller for the month list's analytics and may be null.
     */
    public static void showMonth(Activity activity, int month, int year, String title, String source) {
        Intent intent = new Intent(activity, MonthsActivity.class);
        intent.putExtra("EXTRA_MONTH", month);
        intent.putExtra("EXTRA_YEAR", year);
        intent.putExtra("Month List Source", source);
        activity.startActivity(intent);
    }

    /** Opens the account screen (the frequent-drive review sends the user there to turn frequent drives on). */
    public void openAccountSettings() {
        startActivity(new Intent(this, AccountLogoutActivity.class));
    }
}
