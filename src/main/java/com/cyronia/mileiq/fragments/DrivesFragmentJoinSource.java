package com.cyronia.mileiq.fragments;

import androidx.fragment.app.Fragment;

/**
 * Supplies a new DriveJoinFragment as a child page, titled with that class's simple name.
 */
class DrivesFragmentJoinSource extends DrivesFragment.ChildFragmentSource {
    
    DrivesFragmentJoinSource(DrivesFragment fragment) {
        // the superclass is an inner class of DrivesFragment
        fragment.super();
    }
    
    /**
     * A fresh instance is returned on every call; none is cached.
     */
    @Override
    Fragment createFragment() {
        return new DriveJoinFragment();
    }
    
    @Override
    String getTitle() {
        return DriveJoinFragment.class.getSimpleName();
    }
}
