package com.cyronia.mileiq.settings;

import app.report.LaunchDarklyManager;

import dagger.MembersInjector; // was mg.a_2

/**
 * Writes the injected LaunchDarklyManager straight into the public featureFlags field.
 */
public final class CombinedSettingsFragmentMembersInjector implements a_2<CombinedSettingsFragment> {
    public static void injectFeatureFlags(CombinedSettingsFragment instance, LaunchDarklyManager featureFlags) {
        instance.featureFlags = featureFlags;
    }
}
