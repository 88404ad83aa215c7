/*
 * Carries a fragment class name and an optional argument bundle, both fixed at construction, for
 * the activity to build the fragment from.
 */
package com.cyronia.mileiq.events;

import android.os.Bundle;

/**
 * Asks the hosting activity to show the fragment of the given class name, with its arguments.
 */
public class FragmentNavigationEvent {
    private final String fragmentName;
    private final Bundle arguments;

    /**
     * Without arguments the bundle is null.
     */
    public FragmentNavigationEvent(String fragmentName) {
        this(fragmentName, null);
    }

    public FragmentNavigationEvent(String fragmentName, Bundle arguments) {
        this.fragmentName = fragmentName;
        this.arguments = arguments;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Reads the same field as getArguments, so both return the one bundle.
     */
    public Bundle getFragmentArgs() {
        return arguments;
    }
}
