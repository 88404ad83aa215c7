/*
 * Logs each permission or battery-optimization change and forwards it as an analytics event for
 * the Android platform. Every method turns its boolean inputs into the event's state values and
 * holds no state. As a singleton, one instance serves all callers.
 */
package app.telemetry

import analytics.AvoEvents
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger

/**
 * Used to send telemetry related to permissions changed - including notification, motion, and location permissions
 */
@Singleton
class PermissionsChangedTelemetry @Inject constructor() {
    fun onBatteryOptimizationChanged(isEnabled: Boolean) {
        Logger.log("PermissionsChangedTelemetry battery optimization changed - $isEnabled")
        AvoEvents.trackBatteryOptimizationChanged(
            AvoEvents.Platform.ANDROID,
            if (isEnabled) AvoEvents.BatteryOptimizationState.ENABLED else AvoEvents.BatteryOptimizationState.DISABLED
        )
    }

    fun onLocationPermissionChanged(hasPrecisePermission: Boolean, hasBackgroundPermission: Boolean) {
        Logger.log("PermissionsChangedTelemetry location permission changed - precise: $hasPrecisePermission, background: $hasBackgroundPermission")
        // Background access alone does not count. precise=true with background=true gives ALWAYS,
        // precise=true with background=false gives WHILE_IN_USE, and precise=false with
        // background=true gives DONT_ALLOW. Accuracy follows the precise flag alone.
        AvoEvents.trackLocationPermissionChanged(
            permissionState = if (hasPrecisePermission && hasBackgroundPermission) {
                AvoEvents.LocationPermissionState.ALWAYS
            } else if (hasPrecisePermission) {
                AvoEvents.LocationPermissionState.WHILE_IN_USE
            } else {
                AvoEvents.LocationPermissionState.DONT_ALLOW
            },
            locationAccuracy = if (hasPrecisePermission) AvoEvents.NotificationToggle.ENABLED else AvoEvents.NotificationToggle.DISABLED,
            platform = AvoEvents.Platform.ANDROID
        )
    }

    /**
     * The notification flag is reported through the AutoDetectToggle values: ENABLED for true and
     * DISABLED for false.
     */
    fun onNotificationPermissionChanged(isEnabled: Boolean) {
        Logger.log("PermissionsChangedTelemetry notification permission changed - $isEnabled")
        AvoEvents.trackNotificationPermissionChanged(
            AvoEvents.Platform.ANDROID,
            if (isEnabled) AvoEvents.AutoDetectToggle.ENABLED else AvoEvents.AutoDetectToggle.DISABLED
        )
    }

    /**
     * The physical activity permission is reported under the motion-permission event.
     */
    fun onActivityPermissionChanged(isEnabled: Boolean) {
        Logger.log("PermissionsChangedTelemetry physical activity permission changed - $isEnabled")
        AvoEvents.trackMotionPermissionChanged(
            AvoEvents.Platform.ANDROID,
            if (isEnabled) AvoEvents.MotionPermissionState.ENABLED else AvoEvents.MotionPermissionState.DISABLED
        )
    }
}
