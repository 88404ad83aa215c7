package com.cyronia.mileiq.activities;

import app.report.LaunchDarklyManager;

import injector.MembersInjector;

import permissions.PermissionStore;

/**
 * Sets LaunchActivity fields directly, so those fields must stay reachable from this package.
 */
public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {

    public static void injectLaunchDarklyManager(
            LaunchActivity instance,
            LaunchDarklyManager launchDarklyManager
    ) {
        instance.launchDarklyManager = launchDarklyManager;
    }

    /**
     * Assigns the value as given, with no null check.
     */
    public static void injectPermissionStore(LaunchActivity instance,
                                             PermissionStore permissionStore) {
        instance.permissionStore = permissionStore;
    }
}
