/*
 * Gives each sign-up page two fields, filled on attach. One is the email read from the preference
 * store under PREF_EMAIL, which is null when none is stored. The other is the host activity as a
 * SignupListener when it implements one, and null otherwise.
 */
package com.cyronia.mileiq.signup;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.prefs.PreferenceStore;

/**
 * Base of the sign-up pages: the email being signed up (the stored sign-in email) and the host's
 * sign-up listener.
 */
public abstract class BaseSignupFragment extends Fragment {

    /** What a sign-up page asks of its host. */
    public interface SignupListener {
        void onResendEmail();

        void onSignOut();
    }

    protected String email;

    protected SignupListener signupListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        email = PreferenceStore.getString(context, "PREF_EMAIL", null);
        if (context instanceof SignupListener) {
            signupListener = (SignupListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before detach so the page keeps no reference to a host it has left. Subclasses
        // must check the field for null, since it is also null for hosts that don't implement the
        // interface.
        signupListener = null;
        super.onDetach();
    }
}
