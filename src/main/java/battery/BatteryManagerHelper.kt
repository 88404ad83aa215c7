/*
 * Declares a single read of device power and battery state.
 */
package battery

interface BatteryManagerHelper {
    fun readPowerInfo(): DevicePowerAndBatteryInformation
}
