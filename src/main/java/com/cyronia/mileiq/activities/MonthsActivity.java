/*
 * On first creation copies the month, the year and the list source from the intent into a new
 * argument bundle and shows MonthsFragment in the binding's container. After recreation the
 * restored fragment is kept rather than replaced.
 */
package com.cyronia.mileiq.activities;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.monthslist.MonthsFragment;

import app.ui.binding.FragmentContainerBinding2;

/**
 * Shows the month list on its own, opened at the month and year of its intent's extras (-1, or
 * none, opens the list at its top).
 */
public class MonthsActivity extends InjectableMonthsActivity implements MonthsFragment.Callbacks {

    private static final String EXTRA_MONTH = "EXTRA_MONTH";
    private static final String EXTRA_YEAR = "EXTRA_YEAR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentContainerBinding2 binding = FragmentContainerBinding2.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // getIntExtra returns -1 when the extra is absent, so the fragment always receives
            // both keys even when the caller sent neither.
            args.putInt(EXTRA_MONTH, getIntent().getIntExtra(EXTRA_MONTH, -1));
            args.putInt(EXTRA_YEAR, getIntent().getIntExtra(EXTRA_YEAR, -1));
            // A missing source is passed on as null.
            args.putString("Month List Source", getIntent().getStringExtra("Month List Source"));
            showFragment(MonthsFragment.class.getCanonicalName(), R.id.fragmentContainer, args, true, false);
        }
    }

    @Override
    public void updateNavigationBar() {
        // The month list calls this through its callbacks; the navigation bar is set to black for
        // the whole window.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, android.R.color.black));
    }
}
