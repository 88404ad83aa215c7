/*
 * The fragment asks for data through requestWorkHours. Cached hours from WorkHoursManager are used
 * as they are; otherwise they are fetched, then wrapped in a WorkHoursModel on the UI thread, or
 * null on failure. Edits make the fragment show its editing footer. Leaving by back or by the up
 * arrow reads the week from the fragment and saves it only when WorkHoursManager says it differs
 * from the current hours.
 */
package com.cyronia.mileiq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.MultipleWorkHours;
import com.cyronia.mileiq.workhours.MultipleWorkHoursFragment;
import com.cyronia.mileiq.workhours.WorkHoursManager;
import com.cyronia.mileiq.workhours.WorkHoursModel;

import bolts.Task;
import callbacks.WorkHoursFragment;

/**
 * The work hours screen: shows the user's weekly shifts in MultipleWorkHoursFragment, loading them
 * from the server when none are cached, and saves the edited week when the user leaves.
 */
public class MultipleWorkHoursActivity extends AppCompatActivity implements WorkHoursFragment {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MultipleWorkHoursActivity.class);
    }

    private MultipleWorkHoursFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_hours);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.work_hours_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Looks the fragment up by tag first, so a recreated activity reuses the restored fragment
        // instead of adding a second one.
        fragment = (MultipleWorkHoursFragment) getSupportFragmentManager().findFragmentByTag(MultipleWorkHoursFragment.TAG);
        if (fragment == null) {
            fragment = MultipleWorkHoursFragment.newInstance();
            // commitNow attaches the fragment before onCreate returns, so the fragment field is
            // ready for its first callback.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, MultipleWorkHoursFragment.TAG)
                    .commitNow();
        }
    }

    @Override
    public void requestWorkHours() {
        // Cached hours are handed over at once, without a network call.
        if (WorkHoursManager.getWorkHours() != null) {
            fragment.setWorkHours(WorkHoursManager.getWorkHours());
            return;
        }
        WorkHoursManager.fetchWorkHours(this).continueWith(task -> {
            // The fetch may finish after the screen closes or the fragment detaches, and its
            // result is then dropped. A faulted fetch, or one that returns null, passes null to
            // the fragment.
            if (!isFinishing() && fragment.isAdded()) {
                MultipleWorkHours hours = task.isFaulted() ? null : task.getResult();
                fragment.setWorkHours(hours == null ? null : new WorkHoursModel(hours));
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onWorkHoursChanged(MultipleWorkHours workHours) {
        fragment.showEditingFooter();
    }

    /** Sends the week as shown when it differs from the saved one. */
    private void saveIfChanged() {
        // Nothing is saved before the fragment's view exists, since the week to compare is read
        // from that view.
        if (fragment == null || !fragment.isViewCreated()) {
            return;
        }
        MultipleWorkHours hours = fragment.toMultipleWorkHours();
        if (!WorkHoursManager.isCurrentHours(hours)) {
            WorkHoursManager.saveWorkHours(this, hours);
            // RESULT_OK is set only when a save was sent; leaving unchanged keeps the default
            // result, so the caller can tell whether anything changed.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // Saved before super finishes the activity, while the fragment's view can still be read.
        saveIfChanged();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow saves the same way as back, then closes the screen.
            saveIfChanged();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
