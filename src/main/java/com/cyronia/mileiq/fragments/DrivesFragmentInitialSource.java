package com.cyronia.mileiq.fragments;

import androidx.fragment.app.Fragment;

/**
 * Supplies a new DriveInitialFragment as a child page, titled with that class's simple name.
 */
class DrivesFragmentInitialSource extends DrivesFragment.ChildFragmentSource {
    
    DrivesFragmentInitialSource(DrivesFragment fragment) {
        // the superclass is an inner class of DrivesFragment
        fragment.super();
    }
    
    /**
     * A fresh instance is returned on every call; none is cached.
     */
    @Override
    Fragment createFragment() {
        return new DriveInitialFragment();
    }
    
    @Override
    String getTitle() {
        return DriveInitialFragment.class.getSimpleName();
    }
}
