/*
 * Dagger members injector for DeviceSettingsCheckFragment. injectMembers takes a telemetry value
 * from the Provider on each call and hands it to the static overload, which assigns the fragment's
 * package-visible field.
 */
package app.battery;

import javax.inject.Provider;

import app.telemetry.PermissionsOptimizationTelemetry;

public final class SettingsFragmentMembersInjector implements dagger.MembersInjector<DeviceSettingsCheckFragment> {
    private final Provider<PermissionsOptimizationTelemetry> provider;

    public SettingsFragmentMembersInjector(Provider<PermissionsOptimizationTelemetry> provider) {
        this.provider = provider;
    }

    @Override
    public void injectMembers(DeviceSettingsCheckFragment instance) {
        injectMembers(instance, provider.get());
    }

    public static void injectMembers(DeviceSettingsCheckFragment deviceSettingsCheckFragment, PermissionsOptimizationTelemetry telemetry) {
        deviceSettingsCheckFragment.permissionsAndOptimizationTelemetry = telemetry;
    }
}
