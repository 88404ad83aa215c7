/*
 * The calls run one way, from the fragment to its activity; both closing calls hand back a result
 * code before the host closes.
 */
package com.cyronia.mileiq.fragments;

import android.app.FragmentManager;

/**
 * What a {@link CommonFragment} asks of the activity hosting it; the host activity must implement
 * it.
 */
public interface FragmentHost {
    /** Shows this string as the screen's title. */
    void updateTitle(int stringResId);

    /** The host reloads what it shows around the fragment. */
    void refreshContent();

    /**
     * This is the framework android.app manager, not an androidx one.
     */
    FragmentManager getFragmentManager();

    /** The fragment came to the front: the host brings its bar and menu up to date. */
    void onFragmentResumed();

    /** The fragment's work is done: the host returns this result and closes. */
    void finishWithResult(int resultCode);

    /** The fragment can't go on: the host returns this result and closes. */
    void closeWithResult(int resultCode);
}
