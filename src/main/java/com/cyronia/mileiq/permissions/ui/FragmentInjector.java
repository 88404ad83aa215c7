package com.cyronia.mileiq.permissions.ui;

// Injects the dependencies of an AllPermissionsFragment.
public interface FragmentInjector {
    /**
     * Implemented by the generated component; casting it to this type in the fragment base class
     * must hold.
     */
    void injectFragment(AllPermissionsFragment fragment);
}
