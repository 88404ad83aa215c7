/*
 * Hosts the named-location screens in one container. On first creation it shows the list. While
 * started, it listens on the app's event bus and pushes each fragment named by a
 * FragmentNavigationEvent, with that event's arguments, above the current one. Registration lasts
 * from onStart to onStop, so events posted while the screen is stopped are not acted on.
 */
package com.cyronia.mileiq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.alveto.NamedLocationListFragment;
import com.cyronia.mileiq.events.FragmentNavigationEvent;
import com.squareup.otto.Subscribe;

import app.analytics2.UserManager;

/**
 * The named locations screens: starts on the list of the user's named locations; the add and
 * edit screens the list asks for through a FragmentNavigationEvent come on top of it.
 */
public class NamedLocationActivity extends FragmentHostingActivityWithBackStack {

    public static Intent createIntent(Context context) {
        return new Intent(context, NamedLocationActivity.class);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_common;
    }

    @Override
    public int getContainerResId() {
        return R.id.container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation. After recreation the fragment manager has already
        // restored the list and the screens above it, so adding the list again would stack a
        // duplicate.
        if (savedInstanceState == null) {
            showFragment(NamedLocationListFragment.class.getName(), false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserManager.getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        UserManager.getEventBus().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onFragmentNavigation(FragmentNavigationEvent event) {
        showFragment(event.getFragmentName(), event.getArguments(), true);
    }
}
