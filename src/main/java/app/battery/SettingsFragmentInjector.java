/*
 * Component-side entry point that injects the members of DeviceSettingsCheckFragment.
 */
package app.battery;

public interface SettingsFragmentInjector {
    void injectDeviceSettingsCheckFragment(DeviceSettingsCheckFragment settingsFragment);
}
