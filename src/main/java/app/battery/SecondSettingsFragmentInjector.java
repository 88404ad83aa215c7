/*
 * Component-side entry point that injects the members of DeviceSettingsCompletedFragment.
 */
package app.battery;

public interface SecondSettingsFragmentInjector {
    void inject(DeviceSettingsCompletedFragment settingsFragment);
}
