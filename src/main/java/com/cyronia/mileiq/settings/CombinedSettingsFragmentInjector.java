/*
 * Declares one method that injects a CombinedSettingsFragment's dependencies.
 */
package com.cyronia.mileiq.settings;

public interface CombinedSettingsFragmentInjector {
    void inject(CombinedSettingsFragment fragment);
}
