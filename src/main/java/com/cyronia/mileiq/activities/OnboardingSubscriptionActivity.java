/*
 * Shows the early-upgrade subscription fragment as the activity's only screen and acts as its
 * FragmentCallbacks. A menu refresh rebuilds the options menu, and any index change ends the
 * activity.
 */
package com.cyronia.mileiq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.subscription.OldSubscriptionEarlyUpgradeFragment;

import alldrives.FragmentCallbacks;
import dagger.hilt.android.AndroidEntryPoint;

/**
 * The subscription offer at the end of onboarding: the early-upgrade plans, which lead on to the
 * drive list (or back to it when skipped).
 */
@AndroidEntryPoint
public class OnboardingSubscriptionActivity extends InjectableOnboardingSubscriptionActivity implements FragmentCallbacks {

    public static Intent createIntent(Context context) {
        return new Intent(context, OnboardingSubscriptionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        // After recreation the fragment manager restores the screen itself.
        if (savedInstanceState == null) {
            showFragment(OldSubscriptionEarlyUpgradeFragment.class.getCanonicalName(), R.id.container, null, true, false);
        }
    }

    @Override
    public void refreshMenu() {
        // Makes the system call onCreateOptionsMenu again, so the menu items match the fragment's
        // current state.
        invalidateOptionsMenu();
    }

    @Override
    public void onIndexChanged(int index) {
        // The index is ignored: every call closes the offer, whatever screen it names.
        finish();
    }
}
