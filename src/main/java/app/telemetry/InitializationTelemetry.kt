package app.telemetry

import analytics.AvoEvents
import android.content.Context
import app.trip.prefs.DriveSyncManager
import app.util.PermissionUtility
import javax.inject.Inject
import logging.Logger

/**
 * Used to send telemetry related to the DD initialization
 */
class InitializationTelemetry @Inject constructor(appContext: Context) {
    /**
     * Each state below is read fresh from the device when the event is built, so the event shows
     * the state at send time.
     */
    private val context = appContext

    /**
     * Method used to get whether battery optimizations are ignored for the app's package
     * @return the battery optimization state - Enabled/Disabled
     */
    private fun getBatteryOptimizationState(): AvoEvents.BatteryOptimizationState =
        if (PermissionUtility.isIgnoringBatteryOptimizations(context, "com.cyronia.mileiq")) {
            AvoEvents.BatteryOptimizationState.ENABLED
        } else {
            AvoEvents.BatteryOptimizationState.DISABLED
        }

    /**
     * Method used to get the Overall State of the app
     * @return the Overall State of the app - Enabled/Disabled
     */
    private fun getOverallState(): AvoEvents.DetectionReadiness {
        // Detection counts as ready only if all four checks pass. Any single failure gives
        // DISABLED. Location must be ALWAYS, since WHILE_IN_USE also fails this check.
        if (getLocationPermissionState() != AvoEvents.LocationPermissionState.ALWAYS) {
            return AvoEvents.DetectionReadiness.DISABLED
        }
        if (getActivityPermissionState() != AvoEvents.MotionPermissionState.ENABLED) {
            return AvoEvents.DetectionReadiness.DISABLED
        }
        if (getBatteryOptimizationState() != AvoEvents.BatteryOptimizationState.ENABLED) {
            return AvoEvents.DetectionReadiness.DISABLED
        }
        if (getDetectionSettingState() != AvoEvents.DetectionSetting.ENABLED) {
            return AvoEvents.DetectionReadiness.DISABLED
        }
        return AvoEvents.DetectionReadiness.ENABLED
    }

    /**
     * Method used to get whether drive detection is tracking
     * @return the drive detection state - Enabled/Disabled
     */
    private fun getDetectionSettingState(): AvoEvents.DetectionSetting {
        // The manager is checked for initialization before isTracking is called. An uninitialized
        // manager is reported as DISABLED.
        if (!DriveSyncManager.getInstance().isInitialized) return AvoEvents.DetectionSetting.DISABLED
        return if (DriveSyncManager.getInstance().isTracking(context)) {
            AvoEvents.DetectionSetting.ENABLED
        } else {
            AvoEvents.DetectionSetting.DISABLED
        }
    }

    /**
     * Method used to get the user's location permission state
     * @return user's location permission state - Always/WhileInUse/DontAllow
     */
    private fun getLocationPermissionState(): AvoEvents.LocationPermissionState =
        if (PermissionUtility.hasAllLocationPermissions(context)) {
            AvoEvents.LocationPermissionState.ALWAYS
        } else if (PermissionUtility.hasForegroundLocationPermission(context)) {
            AvoEvents.LocationPermissionState.WHILE_IN_USE
        } else {
            AvoEvents.LocationPermissionState.DONT_ALLOW
        }

    /**
     * Method used to get the user's activity permission state
     * @return user's activity permission state - enabled/disabled
     */
    private fun getActivityPermissionState(): AvoEvents.MotionPermissionState {
        return if (PermissionUtility.isActivityRecognitionGranted(context)) {
            AvoEvents.MotionPermissionState.ENABLED
        } else {
            AvoEvents.MotionPermissionState.DISABLED
        }
    }

    /**
     * Method used to send the initialization telemetry
     */
    fun sendInitializationTelemetry() {
        // The getters below are evaluated again inside getOverallState, so each permission is read
        // twice per send.
        Logger.log("DD Initialization Telemetry Sent")
        AvoEvents.trackInitialization(
            getLocationPermissionState(),
            getActivityPermissionState(),
            getBatteryOptimizationState(),
            getDetectionSettingState(),
            getOverallState()
        )
    }
}
