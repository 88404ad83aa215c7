/*
 * Keeps references to the activity and three toolbar views, passed in once, and setTitle updates
 * them together. It sets the action bar title when the activity has an action bar, then the month
 * text. One selectable flag sets both the prompt arrow and the tap target.
 */
package com.cyronia.mileiq.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The drive list's toolbar: the action bar title, and the month shown in the toolbar's month
 * selector with the prompt arrow that says the month can be changed.
 */
public class ActionBarController {
    private final AppCompatActivity activity;
    private final View monthSelection;
    private final TextView monthDisplay;
    private final ImageView monthPrompt;

    public ActionBarController(AppCompatActivity activity, View monthSelection, TextView monthDisplay,
                               ImageView monthPrompt) {
        this.activity = activity;
        this.monthSelection = monthSelection;
        this.monthDisplay = monthDisplay;
        this.monthPrompt = monthPrompt;
    }

    /**
     * @param title      action bar title; null shows none, leaving the month selector alone
     * @param month      text of the month selector
     * @param selectable whether the month selector takes taps and shows its prompt arrow
     */
    public void setTitle(String title, String month, boolean selectable) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Title display follows whether a title is given. With no support action bar, only the
            // month views change.
            actionBar.setDisplayShowTitleEnabled(title != null);
            actionBar.setTitle(title);
        }
        monthDisplay.setText(month);
        // The arrow's visibility and the selector's enabled state come from the same flag, so a
        // selector that shows no arrow also ignores taps.
        monthPrompt.setVisibility(selectable ? View.VISIBLE : View.GONE);
        monthSelection.setEnabled(selectable);
    }
}
