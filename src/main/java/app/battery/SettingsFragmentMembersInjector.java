package app.battery;

import app.telemetry.PermissionsOptimizationTelemetry;

public final class SettingsFragmentMembersInjector implements dagger.MembersInjector<DeviceSettingsCheckFragment> {
    /**
     * Writes the telemetry field directly, so it must not be read before injection runs.
     */
    public static void injectMembers(DeviceSettingsCheckFragment deviceSettingsCheckFragment, PermissionsOptimizationTelemetry telemetry) {
        deviceSettingsCheckFragment.telemetry = telemetry;
    }
}
