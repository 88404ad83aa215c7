/*
 * Dagger members injector that fills the fragment's feature-flag field from a provider, so the
 * field is set before the fragment reads it.
 */
package com.cyronia.mileiq.settings;

import javax.inject.Provider;

import app.report.LaunchDarklyManager;

import dagger.MembersInjector;

public final class CombinedSettingsFragmentMembersInjector implements MembersInjector<CombinedSettingsFragment> {
    private final Provider<LaunchDarklyManager> provider;

    public CombinedSettingsFragmentMembersInjector(Provider<LaunchDarklyManager> provider) {
        this.provider = provider;
    }

    @Override
    public void injectMembers(CombinedSettingsFragment instance) {
        // A fresh provider.get() call is made on each injection.
        injectFeatureFlags(instance, provider.get());
    }

    /**
     * Static so other generated code can set the field without an injector instance.
     */
    public static void injectFeatureFlags(CombinedSettingsFragment instance, LaunchDarklyManager featureFlags) {
        instance.featureFlags = featureFlags;
    }
}
