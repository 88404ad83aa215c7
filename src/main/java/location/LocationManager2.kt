/*
 * Picks a location-request priority and update interval from the current power state and the drive
 * settings, and starts or stops fused location updates delivered to DriveEventBroadcastReceiver
 * through the injected LocationUpdater. The priority and updateInterval getters read battery info
 * again on every access, so two reads in a row can see different power states. requestUpdates
 * derives the fastest interval from a settings rate and hands all values to startUpdates, which
 * logs them and forwards them. stopUpdates passes the same receiver class that startUpdates uses.
 */
package location

import battery.BatteryManagerHelper
import battery.DevicePowerAndBatteryInformation
import com.google.android.gms.location.LocationRequest
import com.cyronia.mileiq.torrorio.internal.DriveEventBroadcastReceiver
import torrorio.remote.DriveSettingsManager
import logging.Logger2

class LocationManager2(
    private val googlePlayServiceLocation: LocationUpdater,
    private val driveSettingsManager: DriveSettingsManager,
    private val batteryManagerHelper: BatteryManagerHelper
) {

    val priority: Int
        /**
         * High accuracy while charging or at/above the configured battery threshold,
         * balanced power accuracy otherwise.
         *
         * @return LocationRequest priority which translates to certain accuracy and battery effect.
         */
        get() {
            val batteryStatus: DevicePowerAndBatteryInformation = batteryManagerHelper.readPowerInfo()
            // Uses the same charging-or-threshold test as the first two branches of
            // updateInterval, so the two should be changed together; for example, with a threshold
            // of 50, an unplugged device at 40 percent gets balanced power accuracy.
            return if (batteryStatus.isCharging()
                || batteryStatus.batteryPercent >= driveSettingsManager.settings.highAccuracyMinBatteryPercentage
            ) {
                LocationRequest.PRIORITY_HIGH_ACCURACY
            } else {
                LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            }
        }

    val updateInterval: Long
        get() {
            var locationUpdateInterval: Long
            var reasoning = ""
            val batteryStatus: DevicePowerAndBatteryInformation = batteryManagerHelper.readPowerInfo()
            // Charging is checked first, so a plugged-in device always gets the plugged-in
            // interval even when it is above the battery threshold; both high-accuracy settings
            // are in seconds, so 30 becomes 30000 ms.
            locationUpdateInterval = if (batteryStatus.isCharging()) {
                reasoning = "device charging"
                (driveSettingsManager.settings.highAccuracyUpdateIntervalWhenPluggedInSeconds * 1000).toLong()
            } else if (batteryStatus.batteryPercent >= driveSettingsManager.settings.highAccuracyMinBatteryPercentage) {
                reasoning =
                    "device unplugged but above highAccuracyMinBatteryPercentage threshold of " + batteryStatus.batteryPercent
                (1000 * driveSettingsManager.settings.highAccuracyUpdateIntervalWhenUnpluggedInSeconds).toLong()
            } else {
                reasoning = "Normal interval not enough charge for high frequency"
                // This setting is already in milliseconds, so unlike the other two branches it is
                // not multiplied by 1000.
                driveSettingsManager.settings.locationUpdateIntervalMS.toLong()
            }
            Logger2.log("locationUpdateInterval: interval to be used: " + locationUpdateInterval + "ms, reasoning: %s", reasoning)
            return locationUpdateInterval
        }

    private fun startUpdates(priority: Int, updateIntervalMS: Long, fastestIntervalMS: Long, maxWaitTime: Long) {
        // This mapping only names the priority for the log line and does not change the value
        // passed on.
        Logger2.log("LocationManager.requestLocationUpdates acc=" + when(priority) {
            LocationRequest.PRIORITY_HIGH_ACCURACY ->  "PRIORITY_HIGH_ACCURACY"
            LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY ->  "PRIORITY_BALANCED_POWER_ACCURACY"
            LocationRequest.PRIORITY_LOW_POWER ->  "PRIORITY_LOW_POWER"
            com.google.android.gms.location.Priority.PRIORITY_PASSIVE ->  "PRIORITY_PASSIVE"
            else -> "PRIORITY_HIGH_ACCURACY"
        } + " updateIntervalMS=" + updateIntervalMS + ", fastestIntervalMS=" + fastestIntervalMS + ", maxDelayMS=" + maxWaitTime)
        googlePlayServiceLocation.startLocationUpdates(
            DriveEventBroadcastReceiver::class.java!!,
            priority,
            updateIntervalMS,
            fastestIntervalMS,
            maxWaitTime
        )
    }

    /**
     * By default the maximum wait equals the interval, so updates are not batched for longer than
     * one interval; for example, intervalMs 10000 with a rate of 0.5 gives a fastest interval of
     * 5000, and toLong drops any fraction.
     */
    fun requestUpdates(intervalMs: Long, priority: Int, waitTimeBetweenCallbacks: Long = intervalMs) {
        startUpdates(
            priority,
            intervalMs,
            (intervalMs * driveSettingsManager.settings.locFastestIntervalRate).toLong(),
            waitTimeBetweenCallbacks
        )
    }

    fun stopUpdates() {
        Logger2.log("Stopping location updates")
        // Removes updates for the receiver class used in startUpdates.
        googlePlayServiceLocation.stopLocationUpdates(DriveEventBroadcastReceiver::class.java!!)
    }
}
