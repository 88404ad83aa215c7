package com.cyronia.mileiq.permissions.ui;

// Injects the dependencies of a PermissionsActivity.
public interface ActivityInjector {
    /**
     * Implemented by the generated component; casting it to this type in the activity base class
     * must hold.
     */
    void injectActivity(PermissionsActivity activity);
}
