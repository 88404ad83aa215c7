/*
 * Wraps Android runtime-permission checks, rationale queries and permission requests, plus queries
 * about battery optimization and exact alarms. Checks for permissions added in newer API levels
 * report granted on older devices, where those permissions need no runtime grant. Every request
 * goes through one private helper, with a separate request code for each permission group. The
 * calling activity must match these codes in its result callback, and
 * checkIfPhysicalActivityPermissionGranted reads such a result.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import logging.Logger2

object PermissionUtility {
    private val activityRecognitionPermissions = arrayOf(Manifest.permission.ACTIVITY_RECOGNITION)
    private val notificationPermissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
    private val calendarPermissions = arrayOf(Manifest.permission.READ_CALENDAR)

    @JvmStatic
    fun isActivityRecognitionGranted(context: Context): Boolean {
        // Below Android 10 (Q) activity recognition is not a runtime permission, so the check
        // short-circuits to true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACTIVITY_RECOGNITION
        ) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun isIgnoringBatteryOptimizations(context: Context, applicationId: String): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true
        else {
            // 23 = Android 6.0 Marshmallow
            val pm = (context.getSystemService(Context.POWER_SERVICE) as PowerManager?)
            // A missing PowerManager makes the safe call yield null, which is not equal to true,
            // so the result is false.
            pm?.isIgnoringBatteryOptimizations(applicationId) == true
        }
    }

    @JvmStatic
    @SuppressLint("BatteryLife")
    fun requestIgnoreBatteryOptimizations(context: Context) {
        // Below M nothing happens. Otherwise the system dialog opens for this app's own package,
        // addressed through a "package:" URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 23 = Android 6.0 Marshmallow
            val intent = Intent()
            val packageName = context.packageName
            intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS;
            intent.data = Uri.parse("package:$packageName")
            context.startActivity(intent)
        }
    }

    /**
     * Always false below Q, because there is no runtime prompt there to explain.
     */
    @JvmStatic
    fun shouldShowActivityRecognitionRationale(activity: Activity) =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ActivityCompat.shouldShowRequestPermissionRationale(
            activity, Manifest.permission.ACTIVITY_RECOGNITION
        )

    /**
     * True only when the rationale flag is set for both fine and coarse location.
     */
    @JvmStatic
    fun shouldShowLocationRationale(activity: Activity) =
        ActivityCompat.shouldShowRequestPermissionRationale(
            activity, Manifest.permission.ACCESS_FINE_LOCATION
        ) && ActivityCompat.shouldShowRequestPermissionRationale(
            activity, Manifest.permission.ACCESS_COARSE_LOCATION
        )

    /**
     * Only the number of permissions is compared, not their names. Permissions of size 1 with
     * results [0] give true, and [0, -1] give false. An empty permissions array gives false, while
     * non-empty permissions with empty results give true. 0 is PERMISSION_GRANTED.
     */
    fun checkIfPhysicalActivityPermissionGranted(
        permissions: Array<out String>, grantResults: IntArray
    ): Boolean {
        val num = permissions.size
        val num1 = activityRecognitionPermissions.size
        var flag = if (num < num1) {
            false
        } else {
            var flag1 = true
            for (intResult in grantResults) {
                if (intResult == 0) {
                    continue
                }
                flag1 = false
                break
            }
            flag1
        }
        Logger2.debug(
            "PermissionUtility.checkIfPhysicalActivtiyPermissionGranted flag is %s", flag
        )
        return flag
    }

    fun isBackgroundLocationGranted(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun canScheduleExactAlarms2(context: Context): Boolean {
        // Only levels from S are asked; every level below S returns true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The !! throws when the AlarmManager service cannot be obtained.
            ContextCompat.getSystemService(
                context, AlarmManager::class.java
            )!!.canScheduleExactAlarms()
        } else {
            true
        }
    }

    fun isNotificationPermissionGranted(context: Context): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
            context, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun isCalendarPermissionGranted(context: Context): Boolean {
        // Unlike the checks above, there is no version gate here, because calendar reading is
        // checked on every API level.
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_CALENDAR
        ) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun hasAllLocationPermissions(context: Context): Boolean {
        // True only when coarse and fine are both granted and, from Q on, background location too.
        return hasForegroundLocationPermission(context) && isBackgroundLocationGranted(context)
    }

    @JvmStatic
    fun requestCalendarPermission(activity: Activity) {
        // Request codes 1301, 1302 and 1303 are kept distinct, so the activity's
        // onRequestPermissionsResult can tell the calendar, activity-recognition and notification
        // requests apart.
        requestPermissions(activity, calendarPermissions, 1301)
    }

    private fun requestPermissions(
        activity: Activity, permissions: Array<String>, requestCode: Int
    ) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    @JvmStatic
    fun requestNotificationPermission(activity: Activity) {
        requestPermissions(activity, notificationPermissions, 1303)
    }

    @JvmStatic
    fun shouldShowBackgroundLocationRationale(activity: Activity) =
        ActivityCompat.shouldShowRequestPermissionRationale(
            activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )

    @JvmStatic
    fun shouldShowCalendarRationale(activity: Activity) =
        ActivityCompat.shouldShowRequestPermissionRationale(
            activity, Manifest.permission.READ_CALENDAR
        )

    @JvmStatic
    fun shouldShowNotificationRationale(activity: Activity) =
        ActivityCompat.shouldShowRequestPermissionRationale(
            activity, Manifest.permission.POST_NOTIFICATIONS
        )

    fun isCoarseLocationGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun isFineLocationGranted(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Both coarse and fine must be granted; coarse alone returns false.
     */
    fun hasForegroundLocationPermission(context: Context): Boolean {
        return isCoarseLocationGranted(context) && isFineLocationGranted(context)
    }

    fun requestActivityRecognitionPermission(activity: Activity) {
        requestPermissions(activity, activityRecognitionPermissions, 1302)
    }
}
