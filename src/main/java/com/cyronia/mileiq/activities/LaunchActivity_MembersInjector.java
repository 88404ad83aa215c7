/*
 * Dagger members injector that fills the launch activity's two dependency fields from providers.
 * injectMembers asks each provider for a value on every call and hands it to a static setter. The
 * static setters can also be called directly to set one field.
 */
package com.cyronia.mileiq.activities;

import app.report.LaunchDarklyManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import permissionstore.PermissionStore;

public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {
    private final Provider<LaunchDarklyManager> launchDarklyManagerProvider;

    private final Provider<PermissionStore> permissionStoreProvider;

    public LaunchActivity_MembersInjector(Provider<LaunchDarklyManager> launchDarklyManagerProvider,
                                          Provider<PermissionStore> permissionStoreProvider) {
        this.launchDarklyManagerProvider = launchDarklyManagerProvider;
        this.permissionStoreProvider = permissionStoreProvider;
    }

    @Override
    public void injectMembers(LaunchActivity instance) {
        // Each get() runs once per injection, so whether the same object is reused depends on the
        // provider's binding.
        injectLaunchDarklyManager(instance, launchDarklyManagerProvider.get());
        injectPermissionStore(instance, permissionStoreProvider.get());
    }

    public static void injectLaunchDarklyManager(
            LaunchActivity instance,
            LaunchDarklyManager launchDarklyManager
    ) {
        instance.launchDarklyManager = launchDarklyManager;
    }

    public static void injectPermissionStore(LaunchActivity instance,
                                             PermissionStore permissionStore) {
        instance.permissionStore = permissionStore;
    }
}
