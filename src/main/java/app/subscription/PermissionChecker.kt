package app.subscription

import android.app.Activity

/**
 * One permission's rationale and grant checks, bound to an activity.
 */
interface PermissionChecker {
    fun shouldShowRationale(activity: Activity): Boolean
    fun isPermissionGranted(activity: Activity): Boolean
}
