/*
 * Records a new or restored subscription purchase. handlePurchase uploads the receipt, marks the
 * user premium, stores a subscription type chosen from the sku, and sends analytics.
 * restorePurchases reads the stored purchase from the SubscriptionManager, verifies it, runs
 * handlePurchase with isInApp false, and then calls completePurchase. completePurchase saves the
 * user remotely only when the user is dirty, and reports the result to the AuthenticationListener
 * on the UI thread.
 */
package app.subscription

import android.app.Activity
import android.content.Context
import app.analytics2.AnalyticsCoreManager
import app.analytics2.SettingsManager
import app.analytics2.SubscriptionManager
import app.analytics2.UserManager
import app.report.EventParams
import app.rest.PaymentHistoryRest
import app.upload2.UploadCallback
import app.upload2.UploadDataManager
import app.util.AppLog
import com.cyronia.iqauthentication.AuthenticationStatusException
import com.cyronia.mileiq.facility.Utilities
import logging.Logger2
import bolts.Task as Task2
import org.json.JSONObject

class SubscriptionChangeManager(
    private val subscriptionResultCallback: AuthenticationListener,
    private val subscriptionManager: SubscriptionManager
) {
    // base properties for the subscribe-complete event
    private var eventProperties: HashMap<String, Any>? = null

    /**
     * Failures of the receipt upload go to AppLog.reportServiceError, and success needs no action.
     */
    private class SaveCallback(private val context: Context) : UploadCallback<Void?> {
        override fun onFailure(e: Exception) {
            AppLog.reportServiceError(context, "Save", "PaymentHistory", e, 3600L)
        }

        override fun onSuccess(v: Void?) {
        }
    }

    /**
     * isInApp is true for a fresh purchase and false for a restore. A null currencyCode skips the
     * purchase-complete event, and the restore path relies on that.
     */
    fun handlePurchase(activity: Activity,
                       purchase: JSONObject,
                       sku: String,
                       isInApp: Boolean,
                       currencyCode: String?,
                       price: Double,
                       orderId: String?) {
        Logger2.logger.debug("SubscriptionChangeManager.handlePurchase sku=%s  currencyCode=%s price=%s json=%s",
                sku, currencyCode, "$price", "$purchase")

        // upload the receipt to the server
        val userManager = UserManager.getInstance()
        val user = UserManager.getUser()
        // The purchase JSON is changed in place, so the user's objectId becomes part of the
        // receipt string built next.
        purchase.put("developerPayload", user.objectId)
        val receipt = PaymentHistoryRest.createPaymentHistory(user.objectId, purchase.toString())
        val applicationContext = activity.applicationContext
        UploadDataManager
            .uploadDataToDefaultQueue(applicationContext!!, receipt!!, SaveCallback(applicationContext))

        // whether the monthly limit is reached
        val quotaOverflow = if (!UserManager.isPremium(activity) && userManager.getRemainingThisMonth(activity) <= 0) "YES" else "NO"

        val subscriptionType: Int
        var props: JSONObject? = null
        // quotaOverflow is computed above, before this call changes the premium flag. The receipt
        // upload and this flag both happen before the sku is classified, so they stay in effect
        // even when an unknown sku returns early.
        userManager.setIsPremium(1)

        // Only fresh in-app purchases build props. When isInApp is false, props stays null and
        // neither plan branch sends subscribe-complete events.
        if (isInApp) {
            props = if (eventProperties != null) EventParams.toJson(eventProperties!!) else JSONObject()
            props!!.put("Source", "In-App")
            props.put("Monthly Limit Reached", quotaOverflow)
        }
        val version = SettingsManager.getInstance().androidCurrentSkuVersion
        // The sku is matched against SettingsManager's current sku version. A monthly sku stores
        // subscription type 2 and an annual sku stores 3.
        if (SubscriptionManager.isMonthlyProduct(sku, version)) {
            subscriptionType = 2
            userManager.setSubscriptionType(subscriptionType)

            if (props != null) {
                props.put("Subscription Plan", "Monthly")
                AnalyticsCoreManager.getInstance().trackMixpanel("app_subscribe_complete", props)
                AnalyticsCoreManager.getInstance().trackMixpanel("app_subsMonthlyComplete", null)
            }
        } else if (SubscriptionManager.isAnnualProduct(sku, version)) {
            subscriptionType = 3
            userManager.setSubscriptionType(subscriptionType)

            if (props != null) {
                props.put("Subscription Plan", "Annual")
                AnalyticsCoreManager.getInstance().trackMixpanel("app_subscribe_complete", props)
                AnalyticsCoreManager.getInstance().trackMixpanel("app_subsAnnuallyComplete", null)
            }
        } else {
            Logger2.logger.error("handlePurchase: Unknown sku %s", sku)
            return
        }
        if (currencyCode != null) {
            AnalyticsCoreManager.trackPurchaseComplete(
                activity, subscriptionType, "In-App",
                currencyCode, price, sku, orderId)
        }
    }

    fun restorePurchases(activity: Activity) {
        AppLog.logNonFatalMessage("SubscriptionActivity.restorePurchases")
        val props = JSONObject()
        props.put("Action", "Restore")
        props.put("Step", "Start")
        AnalyticsCoreManager.getInstance().trackMixpanel("Subscription", props)
        // The value from getCurrentOrderId is parsed as the purchase JSON, and getCurrentAccountId
        // serves as its signature. If either is null, completePurchase is not called, so the
        // listener gets no callback.
        val data: String? = subscriptionManager.getCurrentOrderId()
        val signature: String? = subscriptionManager.getCurrentAccountId()
        if (data == null || signature == null) {
            Logger2.logger.warning("SubscriptionActivity.restorePurchases: null purchases")
        } else {
            val purchase = JSONObject(data)
            val sku = purchase.getString("productId")
            val orderId = purchase.optString("orderId", "")
            // The restore count passed on is 1 when the purchase verifies and 0 when it does not.
            val successVal = if (SubscriptionManager.verifyPurchase(data, signature, sku)) {
                handlePurchase(activity, purchase, sku, false, null, 0.0, orderId)
                1
            } else {
                Logger2.logger.warning("SubscriptionActivity: purchase could not be verified %s", sku)
                0
            }
            completePurchase(activity, false, successVal)
        }
    }

    /**
     * When the user is not dirty, only a log line is written and no listener callback fires.
     */
    fun completePurchase(activity: Activity, isInApp: Boolean, restoreCount: Int) {
        val m = UserManager.getInstance()
        if (m.isUserDirty) {
            m.updateRemoteUser(activity).continueWith({ task ->
                handleSaveResult(activity, isInApp, restoreCount, task)
            }, Task2.UI_THREAD_EXECUTOR)
        } else {
            AppLog.logNonFatalMessage("completePurchase: user unmodified!")
        }
    }

    /**
     * If the save failed, the error goes to onAuthenticationResult only when it is an
     * AuthenticationStatusException, and null is sent otherwise. A logged-out user is passed to
     * handleUnauthorized first. If the save succeeded, in-app purchases get onLoadingChanged and
     * restores get onProgress. The method returns null to match the Void continuation type.
     */
    private fun handleSaveResult(activity: Activity, isInApp: Boolean, restoreCount: Int, task: Task2<*>): Void? {
        if (task.isFaulted) {
            AppLog.logNonFatalException("completePurchase: user save error", task.error)
            val ase = task.error as? AuthenticationStatusException
            if (ase != null && ase.isLoggedOut) Utilities.handleUnauthorized(activity, true, "SubscriptionChangeManager")
            subscriptionResultCallback.onAuthenticationResult(isInApp, restoreCount, ase)
        } else if (isInApp) {
            subscriptionResultCallback.onLoadingChanged(isInApp)
        } else {
            subscriptionResultCallback.onProgress(restoreCount)
        }
        return null
    }

    /**
     * This starts the purchase flow through startPurchase and returns its Boolean result.
     */
    private fun isSkuAvailable(activity: Activity, sku: String): Boolean {
        return subscriptionManager.startPurchase(activity, sku)
    }

    fun canPurchaseMonthly(activity: Activity): Boolean {
        return isSkuAvailable(activity, SubscriptionManager.getMonthlyProductId())
    }

    fun canPurchaseAnnual(activity: Activity): Boolean {
        return isSkuAvailable(activity, SubscriptionManager.getAnnualProductId())
    }
}
