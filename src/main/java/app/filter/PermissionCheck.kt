/*
 * Describes the kinds of permission check and the permission names each one covers. The battery
 * optimization check covers no names, and the single and notification checks cover exactly one.
 */
package app.filter

sealed class PermissionCheck(val names: List<String>) {

    object BatteryOptimizationCheck : PermissionCheck(emptyList())
    class SinglePermissionCheck(name: String) : PermissionCheck(listOf(name))
    class MultiPermissionCheck(names: List<String>) : PermissionCheck(names)
    class NotificationPermissionCheck(name: String) : PermissionCheck(listOf(name))
}
