/*
 * Reports whether device location is on. From API 28 it reads LocationManager directly; on older
 * versions it reads the secure location mode setting, which is logged. If that setting is missing,
 * the check logs the exception and answers false.
 */
package torrorio.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import logging.Logger2

class LocationSettingsChecker(private val context: Context) : DeviceLocationChecker {
    /**
     * Looked up once at construction; if the service is null, the cast throws.
     */
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @SuppressLint("InlinedApi")
    override fun isGpsEnabled(): Boolean {
        return try {
            when {
                // isLocationEnabled exists only from API 28, which is what the InlinedApi
                // suppression covers.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> locationManager.isLocationEnabled

                else -> {
                    val locationMode =
                        Settings.Secure.getInt(
                            context.contentResolver,
                            Settings.Secure.LOCATION_MODE
                        )

                    Logger2.logFormat("getGPSStatus: locationMode=%s", locationMode.toString())

                    // Below API 28: off, sensors only and battery saving count as off; only high accuracy counts as on.
                    if (locationMode == Settings.Secure.LOCATION_MODE_OFF
                        || locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY
                        || locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING
                    ) {
                        false
                    } else {
                        // Any remaining value counts as on only if it equals LOCATION_MODE_ON.
                        locationMode == Settings.Secure.LOCATION_MODE_ON
                    }
                }
            }
        } catch (e: Settings.SettingNotFoundException) {
            // getInt throws this when the setting is absent; the result is then reported as
            // location off.
            Logger2.logException(e, "getGPSStatus: allowedLocationProviders")

            false
        }
    }
}
