/*
 * Reads the charge source and level from the sticky ACTION_BATTERY_CHANGED broadcast and packs
 * them into a DevicePowerAndBatteryInformation, which derives percentage and state.
 */
package battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

class BatteryInfoReader(private val context: Context) : BatteryManagerHelper {

    /** Fetches current properties of power hardware and charge capabilities. */
    override fun readPowerInfo(): DevicePowerAndBatteryInformation {

        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Registering a null receiver returns the last sticky intent without subscribing to
        // anything. The !! throws if no such intent exists.
        val batteryStatus: Intent = context.registerReceiver(null, ifilter)!!

        // Are we charging / charged?
        val status: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        val chargePlug: Int = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)

        // A full battery counts as charging only while plugged in. A missing EXTRA_PLUGGED reads
        // as -1, which fails the > 0 test.
        val charging =
                status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        (status == BatteryManager.BATTERY_STATUS_FULL && chargePlug > 0)

        // EXTRA_PLUGGED holds a single plug type, so at most one of these three flags can be true.
        val usbCharge = charging && chargePlug == BatteryManager.BATTERY_PLUGGED_USB
        val acCharge = charging && chargePlug == BatteryManager.BATTERY_PLUGGED_AC

        val wirelessCharge = charging && chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS

        // How full is the battery?
        val batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val batteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

        return DevicePowerAndBatteryInformation(
                usbCharge,
                acCharge,
                wirelessCharge,
                batteryLevel,
                batteryScale
        )
    }
}
