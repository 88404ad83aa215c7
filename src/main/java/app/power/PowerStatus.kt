/*
 * Reports power-saving and app-standby state, as a Boolean or a readable name, using PowerManager
 * and UsageStatsManager. PowerManager is looked up once, with a safe cast. If it is missing, each
 * query falls back to false or "Not Available". Each method checks SDK_INT at runtime before it
 * calls an API that needs a newer level.
 */
package app.power

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Context.POWER_SERVICE
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.os.PowerManager
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.M)
class PowerStatus(private val context: Context) : PowerInfo {


    private val powerManager = context.getSystemService(POWER_SERVICE) as? PowerManager

    override fun isPowerSaveMode(): Boolean = this.powerManager?.isPowerSaveMode ?: false

    /**
     * Below M this returns true without asking PowerManager.
     */
    override fun isIgnoringBatteryOptimizations(): Boolean = if (SDK_INT >= M) {
        this.powerManager?.isIgnoringBatteryOptimizations(context.packageName) ?: false
    } else {
        true
    }
    override fun getLocationPowerSaveMode():String {
        if(SDK_INT >= Build.VERSION_CODES.P){
           // Below P, or with no PowerManager, this returns "Not Available".
           return this.powerManager?.locationPowerSaveMode?.toLocationPowerSave() ?:  "Not Available"
        }
        return "Not Available"
    }

    @RequiresApi(Build.VERSION_CODES.P)
    override fun getStandbyBucket():String{
        return if (SDK_INT >= Build.VERSION_CODES.P){
            (this.context.applicationContext.getSystemService(Context.USAGE_STATS_SERVICE) as  UsageStatsManager?)?.let {
                // An unlisted bucket value such as 7 gives "StandbyBucket Id: 7".
                when (val bucket = it.appStandbyBucket) {
                    UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "STANDBY_BUCKET_ACTIVE"
                    UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "STANDBY_BUCKET_WORKING_SET"
                    UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "STANDBY_BUCKET_FREQUENT"
                    UsageStatsManager.STANDBY_BUCKET_RARE -> "STANDBY_BUCKET_RARE"
                    UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> "STANDBY_BUCKET_RESTRICTED"
                    5 -> "STANDBY_BUCKET_EXEMPTED"
                    else -> "StandbyBucket Id: $bucket"
                }
            }?: "Not Available"
        }else{
            "Not Available"
        }

    }


    /**
     * Codes 0 to 3 get names; any other value, such as 9, gives "LocationPowerSaveMode Id: 9".
     */
    private fun Int.toLocationPowerSave() = when (this) {
        0 -> "LOCATION_MODE_NO_CHANGE"
        1 -> "LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF"
        2 -> "LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF"
        3 -> "LOCATION_MODE_FOREGROUND_ONLY"
        else -> "LocationPowerSaveMode Id: $this"
    }
}
