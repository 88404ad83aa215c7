/*
 * Fills the title with the email stored in preferences. As soon as the view is built, it asks the
 * hosting LoginConfirmationActivity to schedule its continue step; no user input is handled here.
 */
package com.cyronia.mileiq.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.LoginConfirmationActivity;

import app.prefs.PreferenceStore;

/**
 * The welcome page LoginConfirmationActivity shows a premium account (LoginConfirmationLimitedFragment
 * is the limited one's): the signed-in email in the title, then the host's continue step.
 */
public class PremiumConfirmationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_confirmation_premium, container, false);
        String userEmail = PreferenceStore.getString(getActivity(), "PREF_EMAIL", null);
        ((TextView) view.findViewById(R.id.premium_confirmation_title))
                .setText(getString(R.string.login_confirmation_premium_title, userEmail));
        // The cast expects the host to be LoginConfirmationActivity. The guard skips scheduling
        // when the activity is gone or finishing. Because this runs in onCreateView, every new
        // view of this page schedules the continue step again.
        LoginConfirmationActivity activity = (LoginConfirmationActivity) getActivity();
        if (activity != null && !activity.isFinishing() && isAdded()) {
            activity.scheduleContinue();
        }
        return view;
    }
}
