/*
 * Base fragment that binds to its hosting activity as a FragmentHost on attach, and fails at once
 * when the activity does not implement it. It falls back to a do-nothing host after detach, so
 * subclasses can call the protected host field without null checks.
 */
package com.cyronia.mileiq.fragments;

import android.app.FragmentManager;
import android.content.Context;
import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.service.facility.AppLogger;

public class CommonFragment extends Fragment {
    private static FragmentHost noOpHost = new FragmentHost() {
        @Override
        public void updateTitle(int stringResId) {
        }

        @Override
        public void refreshContent() {
        }

        @Override
        public FragmentManager getFragmentManager() {
            // The fallback host has no fragment manager, so callers of host.getFragmentManager()
            // after detach get null.
            return null;
        }

        @Override
        public void onFragmentResumed() {
        }

        @Override
        public void finishWithResult(int resultCode) {
        }

        @Override
        public void closeWithResult(int resultCode) {
        }
    };
    protected FragmentHost host = noOpHost;

    @Override
    public void onAttach(Context context) {
        AppLogger.log("CommonFragment.onAttach");
        super.onAttach(context);
        if (!(context instanceof FragmentHost)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        host = (FragmentHost) context;
    }

    @Override
    public void onDetach() {
        AppLogger.log("CommonFragment.onDetach");
        host = noOpHost;
        super.onDetach();
    }
}
