/*
 * Shows a limited login confirmation titled with the stored email, then asks the hosting
 * LoginConfirmationActivity to schedule continuing. Binding, the title text and that request all
 * happen in onCreateView, and the bindings are released in onDestroy.
 */
package com.cyronia.mileiq.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.LoginConfirmationActivity;
import app.prefs.PreferenceStore;

public class LoginConfirmationLimitedFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.limited_confirmation_title)
    TextView titleTextView;

    @BindString(R.string.login_comfirmation_limited_title)
    String loginConfirmationLimitedTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_confirmation_limited, container, false);
        unbinder = ButterKnife.bind(this, view);

        // With no stored email the default null is passed on, and a %s placeholder formats it as
        // the text null.
        String userEmail = PreferenceStore.getString(getActivity(), "PREF_EMAIL", null);
        titleTextView.setText(String.format(loginConfirmationLimitedTitle, userEmail));
        notifyActivity();
        return view;
    }

    /**
     * The cast requires a LoginConfirmationActivity host; scheduling is skipped when the activity
     * is missing or finishing or the fragment is not added.
     */
    private void notifyActivity() {
        LoginConfirmationActivity activity = (LoginConfirmationActivity) getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }

        activity.scheduleContinue();
    }

    /**
     * Unbinding happens in onDestroy, not onDestroyView, so the view field keeps its value until
     * the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
