/*
 * Reads the location grant through PermissionChecker on each call, logs a warning whenever it is
 * missing, and then returns the grant.
 */
package permissions2

import device.TorroRioConfig
import logging.Logger2
import permissions.PermissionChecker

/**
 * Lets drive detection ask the system for updates only while location permission is granted.
 */
class UploadStarter(
    configuration: TorroRioConfig,
    private val permissionChecker: PermissionChecker
) {
    fun hasPermission(): Boolean {
        val granted = permissionChecker.hasLocationPermission()
        if (!granted) {
            Logger2.warn("Drive detection: location permission missing")
        }
        return granted
    }
}
