/*
 * Dagger members injector that sets the telemetry field on DeviceSettingsCompletedFragment. The
 * instance method asks the Provider on each call and delegates to the static method, which writes
 * the package-visible field directly.
 */
package app.battery;

import javax.inject.Provider;

import app.telemetry.PermissionsOptimizationTelemetry;

public final class SecondSettingsFragmentMembersInjector implements dagger.MembersInjector<DeviceSettingsCompletedFragment> {
    private final Provider<PermissionsOptimizationTelemetry> provider;

    public SecondSettingsFragmentMembersInjector(Provider<PermissionsOptimizationTelemetry> provider) {
        this.provider = provider;
    }

    @Override
    public void injectMembers(DeviceSettingsCompletedFragment instance) {
        injectMembers(instance, provider.get());
    }

    public static void injectMembers(DeviceSettingsCompletedFragment deviceSettingsCompletedFragment, PermissionsOptimizationTelemetry telemetry) {
        deviceSettingsCompletedFragment.permissionsAndOptimizationTelemetry = telemetry;
    }
}
