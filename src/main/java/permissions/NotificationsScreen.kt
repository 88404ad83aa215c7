/*
 * Screen entry identified by NotificationPermissionsFragment's canonical class name.
 */
package permissions

import notificationpermission.NotificationPermissionsFragment

data object NotificationsScreen : ScreenType(NotificationPermissionsFragment::class.java.canonicalName ?: "")
