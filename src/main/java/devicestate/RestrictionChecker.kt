/*
 * Reports whether the device is free of the battery and location restrictions checked here, and
 * publishes an event through the configuration's listeners when it is not. Battery optimization is
 * checked before GPS. Power-management details are logged on every call, whatever the result.
 */
package devicestate

import android.os.Build
import app.event.PauseEvent
import app.event.SyncEvent
import app.power.PowerInfo
import device.TorroRioConfig
import torrorio.location.DeviceLocationChecker
import logging.Logger2

/**
 * Check device state
 */
class RestrictionChecker(
  private val configuration: TorroRioConfig,
  private val batteryOptimizationChecker: PowerInfo,
  private val deviceLocationChecker: DeviceLocationChecker
) {
  /**
   * Logs only on Android P (API 28) and newer; on older versions nothing is read or logged.
   */
  private fun logPowerState() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      val appStandByBucket = batteryOptimizationChecker.getStandbyBucket()
      val locationPowerSaveMode = batteryOptimizationChecker.getLocationPowerSaveMode()
      val isPowerSaveMode = batteryOptimizationChecker.isPowerSaveMode()
      Logger2.log(
        "logPowerManagementRestrictionInfo: appStandByBucket=%s, locationPowerSavingMode=%s, isPowerSaveMode=%b",
        appStandByBucket,
        locationPowerSaveMode,
        isPowerSaveMode
      )
    }
  }

  fun checkRestrictions(): Boolean {
    val isIgnoringBattery = batteryOptimizationChecker.isIgnoringBatteryOptimizations()
    val isLocationEnabled = deviceLocationChecker.isGpsEnabled()
    logPowerState()
    // At most one event is published per call: when both checks fail, only SyncEvent goes out and
    // the GPS state is ignored.
    return when {
      !isIgnoringBattery -> {
        configuration.listeners.publish(SyncEvent())
        false
      }

      !isLocationEnabled -> {
        configuration.listeners.publish(PauseEvent())
        false
      }
      else -> true
    }
  }
}
