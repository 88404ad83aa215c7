package app.battery;

import app.telemetry.PermissionsOptimizationTelemetry;

public final class SecondSettingsFragmentMembersInjector implements dagger.MembersInjector<DeviceSettingsCompletedFragment> {
    /**
     * Writes the telemetry field directly, so it must not be read before injection runs.
     */
    public static void injectMembers(DeviceSettingsCompletedFragment deviceSettingsCompletedFragment, PermissionsOptimizationTelemetry telemetry) {
        deviceSettingsCompletedFragment.telemetry = telemetry;
    }
}
