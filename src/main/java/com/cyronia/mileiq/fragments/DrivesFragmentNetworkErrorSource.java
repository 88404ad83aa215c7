package com.cyronia.mileiq.fragments;

import androidx.fragment.app.Fragment;

/**
 * Supplies a DriveNetworkErrorFragment as a child page of DrivesFragment, titled with its simple
 * class name.
 */
class DrivesFragmentNetworkErrorSource extends DrivesFragment.ChildFragmentSource {
    
    /**
     * Inner-class superclass needs an enclosing DrivesFragment instance, passed via
     * fragment.super().
     */
    DrivesFragmentNetworkErrorSource(DrivesFragment fragment) {
        // the superclass is an inner class of DrivesFragment
        fragment.super();
    }
    
    @Override
    Fragment createFragment() {
        return new DriveNetworkErrorFragment();
    }
    
    @Override
    String getTitle() {
        return DriveNetworkErrorFragment.class.getSimpleName();
    }
}
