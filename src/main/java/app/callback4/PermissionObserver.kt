/*
 * Callback pair that reports, for each permission string, whether it was granted or denied.
 */
package app.callback4

interface PermissionObserver {
    fun onPermissionGranted(permission: String)
    fun onPermissionDenied(permission: String)
}
