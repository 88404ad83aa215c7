/*
 * Holds one battery snapshot and, at construction, derives the charge fraction and a BatteryStatus
 * from it, then logs the values. Equality and hashing use only the five constructor values,
 * because everything else is derived from them.
 */
package battery

import app.event.BatteryStatus
import logging.Logger2

data class DevicePowerAndBatteryInformation(
    val isUsbCharge: Boolean,
    val isAcCharge: Boolean,
    val isWirelessCharge: Boolean,
    val batteryLevel: Int,
    val batteryScale: Int
) {

    /**
     * This is a fraction, not a percentage: a level of 50 on a scale of 100 gives 0.5.
     */
    val batteryPercent: Float = batteryLevel / batteryScale.toFloat()
    /**
     * Declared after batteryPercent because getChargeState reads it through isFull. If the two
     * were swapped, batteryPercent would still be 0f when this runs.
     */
    val batteryState = BatteryStatus(getChargeState(), batteryPercent)

    companion object;

    /**
     * init runs after the property initializers above it, so batteryPercent is already set when
     * logged.
     */
    init {
        Logger2.d(
            "updatePowerFromIntent: isCharging=%b, usbCharge=%b, acCharge=%b, wirelessCharge=%b , batteryPercent=%f",
            isCharging(),
            isUsbCharge,
            isAcCharge,
            isWirelessCharge,
            batteryPercent
        )
    }

    // 1 = not charging, 2 = charging, 3 = full
    fun getChargeState(): Int {
        val baseState: Int =
            if (isCharging()) {
                2
            } else {
                1
            }

        // Full takes precedence over charging. An unplugged battery at 100/100 reports 3, not 1.
        return if (isFull()) {
            3
        } else {
            baseState
        }
    }

    fun isFull(): Boolean {
        // Strictly above 0.99, so 99/100 is not full and only 100/100 is on a scale of 100.
        return batteryPercent > .99f
    }

    fun isCharging(): Boolean {
        return isAcCharge || isUsbCharge || isWirelessCharge
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DevicePowerAndBatteryInformation) return false

        if (isUsbCharge != other.isUsbCharge) return false
        if (isAcCharge != other.isAcCharge) return false
        if (isWirelessCharge != other.isWirelessCharge) return false
        if (batteryLevel != other.batteryLevel) return false
        if (batteryScale != other.batteryScale) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (isUsbCharge) 1 else 0
        result = 31 * result + (if (isAcCharge) 1 else 0)
        result = 31 * result + (if (isWirelessCharge) 1 else 0)
        result = 31 * result + batteryLevel
        result = 31 * result + batteryScale
        return result
    }

    override fun toString(): String {
        return "DevicePowerAndBatteryInformation(isUsbCharge=$isUsbCharge, isAcCharge=$isAcCharge, isWirelessCharge=$isWirelessCharge, batteryLevel=$batteryLevel, batteryScale=$batteryScale)"
    }
}
