package com.cyronia.mileiq.fragments;

import androidx.fragment.app.Fragment;

/**
 * Also supplies a DriveJoinFragment, so two sources produce pages with the same title.
 */
class DrivesFragmentJoinSource2 extends DrivesFragment.ChildFragmentSource {
    
    DrivesFragmentJoinSource2(DrivesFragment fragment) {
        // the superclass is an inner class of DrivesFragment
        fragment.super();
    }
    
    @Override
    Fragment createFragment() {
        return new DriveJoinFragment();
    }
    
    /**
     * The title is the class's simple name, identical to the other DriveJoinFragment source.
     */
    @Override
    String getTitle() {
        return DriveJoinFragment.class.getSimpleName();
    }
}
