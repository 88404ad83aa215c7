/*
 * Holds a month and year that start at today's values and change only through setMonthAndYear, and
 * hands them to the drive list under several callback names. Tapping the month header opens
 * MonthsActivity at that month. On first creation the drive list is added with the launching
 * intent's extras as arguments; after recreation the fragment manager restores it. The bus is
 * static, so it outlives any one activity instance and is shared across the process.
 */
package com.cyronia.mileiq.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.fragments.DrivesFragment;
import com.cyronia.mileiq.logout.AccountLogoutActivity;
import com.cyronia.mileiq.signup.AuthorisationActivity;
import com.squareup.otto.Bus;

import java.util.Calendar;

/**
 * The older main screen: it hosts the main drive list (DrivesFragment) and keeps the month and
 * year the list shows. It also owns the one event bus that the older screens post their events to
 * and subscribe on; getBus, getEventBus, getMainBus and getInstance all hand out that same bus, so
 * an event posted through one name reaches subscribers registered through another.
 */
public class MainActivity extends AppCompatActivity implements DrivesFragment.DrivesCallbacks {
    /**
     * A single Otto Bus, created when the class loads. Otto's default Bus enforces the main
     * thread, so posting and registering must happen there.
     */
    private static final Bus BUS = new Bus();

    private DrawerLayout drawerLayout;
    /**
     * The listener last put on the drawer, kept so that it can be removed when it is replaced.
     */
    private DrawerLayout.DrawerListener drawerListener;
    // The list opens on the current month.
    private int month = Calendar.getInstance().get(Calendar.MONTH);
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    // True while the list has a dialog or other step of its own up (setLoading).
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.main_drawer_layout);
        // Only on first creation: after recreation the restored list is kept, and adding another
        // would put a second list in the container.
        if (savedInstanceState == null) {
            // EXTRA_MONTH and EXTRA_YEAR of the intent, if any, open the list at that month.
            DrivesFragment fragment = new DrivesFragment();
            // getExtras is null when the intent has none, which leaves the fragment with no
            // arguments.
            fragment.setArguments(getIntent().getExtras());
            // The frequent-drive prompt finds the list by this tag (its location callbacks).
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_fragment_container, fragment, DrivesFragment.class.getSimpleName())
                    .commit();
        }
    }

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
        // The month is zero-based as in Calendar, so 0 opens January. Both values go in as int
        // extras, which MonthsActivity reads back with -1 as its default.
        intent.putExtra("EXTRA_MONTH", month);
        intent.putExtra("EXTRA_YEAR", year);
        // A null source is stored as a null string extra, and MonthsActivity passes that on as it
        // is.
        intent.putExtra("Month List Source", source);
        activity.startActivity(intent);
    }

    /** Opens the account screen (the frequent-drive review sends the user there to turn frequent drives on). */
    public void openAccountSettings() {
        startActivity(new Intent(this, AccountLogoutActivity.class));
    }

    @Override
    public void onDrivesChanged() {
        // Nothing the host shows is drawn from the drives.
    }

    @Override
    public void setMonthAndYear(int month, int year) {
        this.month = month;
        this.year = year;
    }

    /** The list's listener replaces the one it gave before; null removes it (the list pausing). */
    @Override
    public void addDrawerListener(DrawerLayout.DrawerListener listener) {
        // Removing the old listener first keeps at most one of the list's listeners on the drawer.
        // Passing the same listener again removes it and adds it back, so it is still registered
        // only once.
        if (drawerListener != null) {
            drawerLayout.removeDrawerListener(drawerListener);
        }
        drawerListener = listener;
        if (listener != null) {
            drawerLayout.addDrawerListener(listener);
        }
    }

    /** The list passes the name of the spot tapped (its month header): opens the month list there. */
    @Override
    public void setTitle2(String source) {
        // No title is passed; the month and year are the ones last set through setMonthAndYear, or
        // today's if none were set.
        showMonth(this, month, year, null, source);
    }

    @Override
    public void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    /** Every caller passes this and getDriveCount on as the month and year: the month shown. */
    @Override
    public int getListHeight() {
        return month;
    }

    /** The year shown (see getListHeight). */
    @Override
    public int getDriveCount() {
        return year;
    }

    /** True while a step the list started is on top of it (setLoading), so it starts no other. */
    @Override
    public boolean isAtTop() {
        return loading;
    }

    @Override
    public void refreshList() {
        // Found by container id rather than by tag. Before the list is added, or after it is
        // removed, this is null and nothing is refreshed.
        DrivesFragment fragment = (DrivesFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment != null) {
            fragment.refreshViews();
        }
    }

    @Override
    public void expand() {
        // Nothing calls it; the host has nothing to expand.
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public int getYear() {
        return year;
    }

    /** The session is no longer valid: back to sign-in, as the current main screen does. */
    @Override
    public void onAuthError() {
        Intent intent = new Intent(this, AuthorisationActivity.class);
        // CLEAR_TOP removes any activities above an existing AuthorisationActivity in this task.
        // Finishing here keeps back from returning to a list whose session is no longer valid.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void setTitle(String title) {
        // Routes the list's String overload to the framework's CharSequence setTitle, so it only
        // changes the window title.
        super.setTitle(title);
    }
}
