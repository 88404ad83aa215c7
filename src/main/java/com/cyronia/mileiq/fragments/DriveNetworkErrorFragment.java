/*
 * Shows a network-error view and forwards any tap on it to the parent fragment through
 * NetworkErrorCallbacks. The parent is bound in onAttach and replaced by a no-op in onDetach, so
 * taps after detaching do nothing.
 */
package com.cyronia.mileiq.fragments;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.facility.AppLogger;

public class DriveNetworkErrorFragment extends Fragment {
    //  Callbacks
    public interface NetworkErrorCallbacks {
        void onInitialViewClicked();
    }
    private NetworkErrorCallbacks callbacks;

    //  The empty callbacks implementation
    private static NetworkErrorCallbacks emptyCallbacks = new NetworkErrorCallbacks() {
        @Override
        public void onInitialViewClicked() {
            //  Empty override
        }
    };

    public DriveNetworkErrorFragment() {
        callbacks = emptyCallbacks;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching throws IllegalStateException unless the parent fragment implements
        // NetworkErrorCallbacks; the same happens when there is no parent fragment at all.
        if (!(getParentFragment() instanceof NetworkErrorCallbacks)) {
            throw new IllegalStateException("Parent fragment must implement DriveInfoCallbacks");
        }
        callbacks = ((NetworkErrorCallbacks) getParentFragment());
    }

    @Override
    public void onDetach() {
        AppLogger.logDebug("DriveNetworkErrorFragment.onDetach");
        callbacks = emptyCallbacks;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logDebug("DriveNetworkErrorFragment.onCreateView");
        View view = inflater.inflate(R.layout.fragment_main_network_error, container, false);
        // The listener sits on the root of the inflated layout, so a tap anywhere on it counts.
        // callbacks is read at click time, so the tap reaches whichever parent is attached at that
        // moment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onInitialViewClicked();
            }
        });
        return view;
    }
}
