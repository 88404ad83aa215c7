/*
 * Returns a bare FrameLayout with no children, built from the inflater's context, so the page
 * draws nothing.
 */
package com.cyronia.mileiq.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * An empty child page: the drive list shows it under the "tap above" hint when the month has no
 * drives to list, so nothing covers the hint.
 */
public class StubFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
