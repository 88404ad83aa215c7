/*
 * Checks the fine-location grant through ContextCompat, reading it fresh on each call, so coarse
 * location alone counts as not granted.
 */
package permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Tells whether the app may read the device's location.
 */
class PermissionChecker(private val context: Context) {
    fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
}
