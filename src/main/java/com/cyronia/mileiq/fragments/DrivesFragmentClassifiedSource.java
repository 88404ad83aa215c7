package com.cyronia.mileiq.fragments;

import androidx.fragment.app.Fragment;

/**
 * Supplies a new DriveClassifiedFragment as a child page, titled with that class's simple name.
 */
class DrivesFragmentClassifiedSource extends DrivesFragment.ChildFragmentSource {
    
    DrivesFragmentClassifiedSource(DrivesFragment fragment) {
        // the superclass is an inner class of DrivesFragment
        fragment.super();
    }
    
    /**
     * A fresh instance is returned on every call; none is cached.
     */
    @Override
    Fragment createFragment() {
        return new DriveClassifiedFragment();
    }
    
    @Override
    String getTitle() {
        return DriveClassifiedFragment.class.getSimpleName();
    }
}
