/*
 * Builds the four permission entries the app tracks. Each entry pairs a grant state from
 * PermissionUtility with the check used to request it and a fixed id. The permissions getter
 * creates a new list on every read, so grant states are read again each time. The order is
 * activity recognition, location, battery optimization, then notification.
 */
package app.permission2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import app.filter.Permission
import app.filter.PermissionCheck
import app.util.PermissionUtility
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PermissionsFactory @Inject constructor(private val application: Application) {
    val permissions: List<Permission>
        get() = listOf(
            createActivityRecognitionPermission(),
            createLocationPermission(),
            createBatteryOptimizationPermission(),
            createNotificationPermission(),
        )

    private fun createLocationPermission(): Permission {
        val requiredPermissions = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Counts as granted only if hasAllLocationPermissions holds, and its check covers both
        // fine and coarse location.
        return Permission(
            PermissionUtility.hasAllLocationPermissions(application),
            PermissionCheck.MultiPermissionCheck(requiredPermissions),
            id = "location_access"
        )
    }

    private fun createBatteryOptimizationPermission(): Permission {
        return Permission(
            PermissionUtility
                .isIgnoringBatteryOptimizations(application, "com.cyronia.mileiq"),
            PermissionCheck.BatteryOptimizationCheck,
            id = "optimize_battery_usage"
        )
    }

    /**
     * Silences the lint warning about using a permission constant newer than the minimum SDK.
     */
    @SuppressLint("InlinedApi")
    private fun createActivityRecognitionPermission(): Permission {
        return Permission(
            PermissionUtility.isActivityRecognitionGranted(application),
            PermissionCheck.SinglePermissionCheck(Manifest.permission.ACTIVITY_RECOGNITION),
            id = "physical_activity"
        )
    }

    @SuppressLint("InlinedApi")
    private fun createNotificationPermission(): Permission {
        // isHidden is passed by name, and the id follows it positionally.
        return Permission(
            PermissionUtility.isNotificationPermissionGranted(application),
            PermissionCheck.NotificationPermissionCheck(Manifest.permission.POST_NOTIFICATIONS),
            isHidden = false,
            "post_notification"
        )
    }
}
