/*
 * Keeps the host activity, cast to FragmentHostingActivityWithBackStack, in a field that
 * subclasses use between attach and detach.
 */
package com.cyronia.mileiq.alveto;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.activities.FragmentHostingActivityWithBackStack;

public class HostActivityFragment extends Fragment {

    protected FragmentHostingActivityWithBackStack activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is hosted by any other kind of context.
        activity = (FragmentHostingActivityWithBackStack) context;
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }
}
