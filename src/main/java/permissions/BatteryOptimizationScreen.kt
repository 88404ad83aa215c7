/*
 * Screen entry identified by BatteryOptimizationFragment's canonical class name.
 */
package permissions

import batteryoptimization.BatteryOptimizationFragment

data object BatteryOptimizationScreen : ScreenType(BatteryOptimizationFragment::class.java.canonicalName ?: "")
