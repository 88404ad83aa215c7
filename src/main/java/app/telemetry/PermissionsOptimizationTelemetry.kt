package app.telemetry

import analytics.AvoEvents
import android.content.Context
import app.prefs.PreferenceStore
import app.util.PermissionUtility
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger

/**
 * Used to send telemetry related to device optimization / permissions - including background/location permissions
 */
@Singleton
class PermissionsOptimizationTelemetry @Inject constructor(appContext: Context) {
    private val context: Context = appContext

    /**
     * Method used to get battery optimization result
     * @return permission result
     */
    private fun getBatteryOptimizationResult(): AvoEvents.LocationPermission =
        if (PermissionUtility.isIgnoringBatteryOptimizations(context, "com.cyronia.mileiq")) {
            AvoEvents.LocationPermission.ALLOW
        } else {
            AvoEvents.LocationPermission.DONT_ALLOW
        }

    /**
     * Method used to get location permission result
     * @return permission result
     */
    private fun getLocationResult(): AvoEvents.LocationPermission =
        if (PermissionUtility.hasAllLocationPermissions(context)) {
            AvoEvents.LocationPermission.ALLOW
        } else if (PermissionUtility.hasForegroundLocationPermission(context)) {
            AvoEvents.LocationPermission.KEEP_IN_ONLY_IN_USE
        } else {
            AvoEvents.LocationPermission.DONT_ALLOW
        }

    /**
     * Method used to get notification permission result
     * @return permission result
     */
    private fun getNotificationResult(): AvoEvents.LocationPermission = if (PermissionUtility.isNotificationPermissionGranted(context)) {
        AvoEvents.LocationPermission.ALLOW
    } else {
        AvoEvents.LocationPermission.DONT_ALLOW
    }

    /**
     * Method used to get motion permission result
     * @return permission result
     */
    private fun getMotionResult(): AvoEvents.LocationPermission =
        if (PermissionUtility.isActivityRecognitionGranted(context)) {
            AvoEvents.LocationPermission.ALLOW
        } else {
            AvoEvents.LocationPermission.DONT_ALLOW
        }

    /**
     * Retrieves the started permission type from the preference store.
     * This is used to track the current permission being requested.
     *
     * @return The [AvoEvents.Permission] that has been started, or null if none is found.
     */
    private val startedPermission: AvoEvents.Permission?
        get() {
            // The pending request is stored in preferences, so it survives the activity being
            // recreated while the system permission dialog is shown.
            val startedName = PreferenceStore.getString(context, "permission_started_key", null)
            // Returns null if nothing is stored or the stored name no longer matches an enum
            // constant. valueOf throws in the second case.
            return try {
                checkNotNull(startedName)
                AvoEvents.Permission.valueOf(startedName)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Send set permission completed telemetry
     * @param permissionName the type of permission
     * @param permissionResult the result of the permission
     */
    private fun sendPermissionResult(permissionName: AvoEvents.Permission, permissionResult: AvoEvents.LocationPermission) {
        Logger.log("PermissionsAndOptimizationTelemetry set permission completed - $permissionName - with result - ${permissionResult.name}")
        AvoEvents.trackSetPermissionCompleted(
            permissionName,
            permissionResult,
            AvoEvents.Platform.ANDROID
        )
        // The pending marker is cleared after sending, so a later check for the same permission
        // does not report it again.
        PreferenceStore.putString(context, "permission_started_key", null, false)
    }

    /**
     * Used to send Permission Completed Telemetry
     * @param permissionName - the type of permission
     */
    fun onPermissionChecked(permissionName: AvoEvents.Permission) {
        // startedPermission is read from preferences once here and again in the comparison below.
        Logger.log("PermissionsAndOptimizationTelemetry check permission - ${permissionName.name} request started - ${startedPermission != null}")
        // A result is only reported if a request for this same permission was started. Checks for
        // other permissions, or with nothing pending, send nothing.
        if (startedPermission == permissionName) {
            val result = when (permissionName) {
                AvoEvents.Permission.LOCATION_FOREGROUND -> getLocationResult()
                AvoEvents.Permission.PUSH_NOTIFICATIONS -> getNotificationResult()
                // Foreground and background location both report the same combined location
                // result.
                AvoEvents.Permission.LOCATION_BACKGROUND -> getLocationResult()
                AvoEvents.Permission.MOTION -> getMotionResult()
                AvoEvents.Permission.BATTERY_OPTIMIZATION -> getBatteryOptimizationResult()
            }
            sendPermissionResult(permissionName, result)
        }
    }

    /**
     * Used to send Device Optimization Completed telemetry
     */
    fun trackDeviceOptimizationCompleted() {
        Logger.log("PermissionsAndOptimizationTelemetry optimize device completed")
        AvoEvents.trackOptimizeDeviceCompleted(
            AvoEvents.Platform.ANDROID, AvoEvents.PageType.UNCLASSIFIED
        )
    }

    /**
     * Used to send Device Optimization Started Telemetry
     */
    fun trackDeviceOptimizationStarted() {
        Logger.log("PermissionsAndOptimizationTelemetry optimize device started")
        AvoEvents.trackOptimizeDeviceStarted(
            AvoEvents.Platform.ANDROID, AvoEvents.PageType.UNCLASSIFIED
        )
    }

    /**
     * Used to track Optimization Steps Completed
     * @param deviceOptimizationStepName The name of the optimization step
     * @param index index of the optimization step
     */
    fun trackOptimizationStepCompleted(deviceOptimizationStepName: AvoEvents.DeviceOptimizationStep, index: Int) {
        Logger.log("PermissionsAndOptimizationTelemetry optimize device step completed - ${deviceOptimizationStepName.name}")
        AvoEvents.trackOptimizeDeviceStep(
            AvoEvents.Platform.ANDROID, AvoEvents.PageType.UNCLASSIFIED, deviceOptimizationStepName, index
        )
    }

    /**
     * Used to send Set Permission Started Telemetry
     * @param permissionSource The source of the permission request
     * @param permissionName The type of permission being requested
     */
    fun trackPermissionRequestStarted(permissionSource: AvoEvents.PermissionSource, permissionName: AvoEvents.Permission) {
        Logger.log("PermissionsAndOptimizationTelemetry set permission started - $permissionName")
        // The permission name is stored before the started event is sent. A later request
        // overwrites any request still pending.
        PreferenceStore.putString(context, "permission_started_key", permissionName.name, false)
        AvoEvents.trackSetPermissionStarted(permissionName, permissionSource, AvoEvents.Platform.ANDROID)
    }
}
