package app.subscription

import android.app.Activity

/**
 * Starts the purchase of one plan from an activity; true when the purchase flow started.
 */
interface PermissionChecker {
    fun purchaseAnnual(activity: Activity): Boolean
    fun purchaseMonthly(activity: Activity): Boolean
}
