/*
 * Turns a Permission into the PermissionInfo shown by the permission flow, choosing the screen
 * from the kind of its check. Single checks go to the physical activity screen, notification
 * checks to notifications, multi checks to location access, and the battery optimization check to
 * its own screen. The names come from the check, while isRequired and isGranted are passed through
 * from the Permission. inSettingsRequested is never set here, so it keeps its default of false.
 */
package permissions

import app.filter.Permission
import app.filter.PermissionCheck

fun Permission.toPermissionInfo(): PermissionInfo {
    return when (check) {
        is PermissionCheck.SinglePermissionCheck -> {
            PermissionInfo(
                names = check.names,
                screenType = PhysicalActivityScreen,
                isRequired = this.isRequired,
                isGranted = this.isGranted
            )
        }

        is PermissionCheck.NotificationPermissionCheck -> {
            PermissionInfo(
                names = check.names,
                screenType = NotificationsScreen,
                isRequired = this.isRequired,
                isGranted = this.isGranted
            )
        }

        is PermissionCheck.MultiPermissionCheck -> {
            PermissionInfo(
                names = check.names,
                screenType = LocationAccessScreen,
                isRequired = this.isRequired,
                isGranted = this.isGranted
            )
        }

        PermissionCheck.BatteryOptimizationCheck -> {
            PermissionInfo(
                names = check.names,
                screenType = BatteryOptimizationScreen,
                isRequired = this.isRequired,
                isGranted = this.isGranted
            )
        }
    }
}
