/*
 * Drives the subscription screen. It registers for billing status, turns that status into view
 * callbacks and price state, and routes purchases and restores through SubscriptionChangeManager.
 * It passes itself to SubscriptionManager as the purchase handler and to SubscriptionChangeManager
 * as the AuthenticationListener. Billing results therefore arrive at onPurchaseResult, and save
 * results come back through onLoadingChanged, onProgress or onAuthenticationResult. Status reaches
 * billingListener only after initiateGooglePlayBinding registers it.
 */
package app.subscription

import android.app.Activity
import app.analytics2.AnalyticsCoreManager
import app.analytics2.SubscriptionManager
import app.analytics2.UserManager
import app.util.AppLog
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.cyronia.iqauthentication.AuthenticationStatusException
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import logging.Logger2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import kotlin.math.roundToInt

class SubscriptionCommon(
    private val view: SubscriptionCallback?,
    private val activity: Activity
) : PermissionChecker, AuthenticationListener, SubscriptionManager.PurchaseHandler {

    companion object {
        @JvmStatic
        fun formatPrice(micros: Long, skuPriceMicros: Long, currencyCode: String): String {
            val saved = calcMonthlySavings(micros, skuPriceMicros).toFloat()

            val priceFormatter: NumberFormat =
                    NumberFormat.getCurrencyInstance(UserManager.getInstance().locale)
            priceFormatter.currency = Currency.getInstance(currencyCode)
            priceFormatter.maximumFractionDigits = 0
            priceFormatter.isGroupingUsed = false
            priceFormatter.roundingMode = RoundingMode.HALF_UP

            return priceFormatter.format(saved / 1E6f)
        }

        // twelve months at the first price minus the second price, never negative
        fun calcMonthlySavings(annualPrice: Long, monthlyPriceAnnualized: Long): Long {
            // For example, 10,000,000 and 100,000,000 give 120,000,000 minus 100,000,000, which is
            // 20,000,000.
            val savings = annualPrice * 12 - monthlyPriceAnnualized
            return if (savings < 0) 0 else savings
        }

        @JvmStatic
        fun calcDiscountPercent(annualPrice: Long, monthlyPriceAnnualized: Long): Int {
            // If either argument is 0, the result is 0 and no division happens. For example,
            // 10,000,000 and 100,000,000 give 100 minus 83.3, which rounds to 17. A second
            // argument above twelve times the first gives a negative percent.
            return if (annualPrice != 0L && monthlyPriceAnnualized != 0L) {
                val percentSaved = 100 - (monthlyPriceAnnualized * 100).toFloat() / (annualPrice * 12)
                percentSaved.roundToInt()
            } else 0
        }
    }

    sealed class PurchaseState {
        class PurchaseAvailability(private val canPurchaseMonthly: Boolean,
                                   private val canPurchaseAnnual: Boolean) : PurchaseState()
    }

    /**
     * Both products start as unavailable until onSubscriptionStatus reports otherwise.
     */
    private val purchaseStateMutable = MutableStateFlow<PurchaseState>(
            PurchaseState.PurchaseAvailability(canPurchaseMonthly = false, canPurchaseAnnual = false))

    private val purchaseStateFlow = purchaseStateMutable.asStateFlow()

    class PriceInfo(private val savingsPercent: Int, private val absolutValue: String) {
        fun getSavingsPercent() = savingsPercent
        fun getPriceLabel() = absolutValue
    }

    /**
     * The price state starts at percent 0 and is replaced on each successful status.
     */
    private val priceStateMutable = MutableStateFlow(PriceInfo(0, ""))
    private val priceStateFlow = priceStateMutable.asStateFlow()

    /**
     * Declaration order matters here. billingManager must exist before subscriptionChangeManager
     * is built with it, and getInstance receives this object while it is still being constructed.
     */
    private val billingManager = SubscriptionManager.getInstance(activity, this)
    private val subscriptionChangeManager = SubscriptionChangeManager(this, billingManager)
    private val billingListener: SubscriptionManager.SubscriptionListener =
        object : SubscriptionManager.SubscriptionListener {
            // These callbacks dereference view with !!, so they require a non-null view.
            override fun onServiceDisconnected() {
                Logger2.logger.debug("%s: onServiceDisconnected", "SubscriptionCommonFragment:")
                view!!.onFlagChanged(false)
                view.onInitialized(false)
            }

            override fun onServiceConnected() {
                Logger2.logger.debug("%s: onServiceConnected", "SubscriptionCommonFragment:")
                view!!.onInitialized(true)
            }

            // An error, a missing annual price string or a missing billing period ends at
            // onStarted and leaves both flows unchanged. Unknown micros default to 0, which makes
            // the savings and the discount both 0.
            override fun onSubscriptionStatus(canMonthly: Boolean, canAnnual: Boolean, error: Boolean) {
                AppLog.logNonFatalMessage("SubscriptionCommonFragment:" + "canPurchaseProducts" +
                        " monthly=" + SubscriptionManager.getMonthlyProductId() +
                        " ok=" + canMonthly +
                        " yearly=" + SubscriptionManager.getAnnualProductId() +
                        " ok=" + canAnnual +
                        " error=" + error)
                if (error) {
                    Logger2.logger.debug("Error in canPurchaseSkus")
                    view!!.onStarted()
                } else {
                    val monthlyPrice = getPriceMicros(SubscriptionManager.getMonthlyProductId())
                    val annualPrice = getPriceMicros(SubscriptionManager.getAnnualProductId())
                    // The annual product's formatted price is used as the currency code for
                    // formatPrice.
                    val currencyCode = billingManager.getFormattedPrice(SubscriptionManager.getAnnualProductId())
                    val monthlyPeriod = billingManager.getBillingPeriod(SubscriptionManager.getMonthlyProductId())
                    val annualPeriod = billingManager.getBillingPeriod(SubscriptionManager.getAnnualProductId())
                    if (currencyCode == null || monthlyPeriod == null || annualPeriod == null) {
                        view!!.onStarted()
                    } else {
                        // Both helpers take the monthly micros as the first argument and the
                        // annual micros as the second.
                        val priceLabel = formatPrice(monthlyPrice, annualPrice, currencyCode)
                        val discountPercent = calcDiscountPercent(monthlyPrice, annualPrice)
                        view?.onStateChanged(canMonthly, canAnnual)
                        purchaseStateMutable.value = PurchaseState.PurchaseAvailability(canMonthly, canAnnual)
                        priceStateMutable.value = PriceInfo(discountPercent, priceLabel)
                        // onInitialized(true) is sent only when the manager already holds a
                        // current order.
                        if (billingManager.getCurrentOrderId() != null) {
                            view?.onInitialized(true)
                        }
                        // The monthly period goes to onMessage, the annual period to
                        // onUrlReceived, and the savings label to onSuccess.
                        view?.onMessage(monthlyPeriod)
                        Logger2.logger.debug("set price monthly: %s", monthlyPeriod)
                        view?.onUrlReceived(annualPeriod)
                        view?.onSuccess(priceLabel)
                        Logger2.logger.debug("set price annual: %s", annualPeriod)
                    }
                }
            }
        }

    /**
     * Registers the listener only for users who are not premium or whose subscription tier is 1.
     * Other users get no status callbacks.
     */
    fun initiateGooglePlayBinding(activity: Activity) {
        val premium = UserManager.isPremium(activity)
        val comped = SubscriptionManager.getSubscriptionTier(activity) == 1
        if (!premium || comped) {
            Logger2.logger.info("%s: initiateGooglePlayBinding: user is not premium or comped", "SubscriptionCommonFragment:")
            billingManager.addListener(billingListener)
        }
    }

    fun startBillingConnection(activity: Activity) {
        // The billingManager field still refers to the instance obtained at construction.
        SubscriptionManager.removeInstance(activity)
    }

    fun getPurchaseListener(): SubscriptionManager.SubscriptionListener {
        return billingListener
    }

    fun getBillingManager(): SubscriptionManager {
        return billingManager
    }

    fun getPriceFlow(): StateFlow<PriceInfo> {
        return priceStateFlow
    }

    fun getPriceMicros(sku: String): Long {
        return billingManager.getPriceAmountMicros(sku) ?: 0L
    }

    fun restorePurchases(activity: Activity) {
        subscriptionChangeManager.restorePurchases(activity)
    }

    // callback from SubscriptionChangeManager.completePurchase
    override fun onLoadingChanged(b: Boolean) {
        // Reached after the remote save succeeds for an in-app purchase.
        view!!.onCleared()
    }

    /**
     * Logs the Monthly option, then starts the monthly purchase.
     */
    override fun purchaseMonthly(activity: Activity): Boolean {
        AnalyticsCoreManager.getInstance().trackBrazeEvent(activity,
                "ClientUI-Upgrade-OptionsSelect",
                AnalyticsCoreManager.getInstance().buildStringProperty("Option", "Monthly"))
        // The analytics event is sent first. The Boolean returned is startPurchase's result for
        // the monthly id.
        return subscriptionChangeManager.canPurchaseMonthly(activity)
    }

    override fun purchaseAnnual(activity: Activity): Boolean {
        AnalyticsCoreManager.getInstance().trackBrazeEvent(activity,
                "ClientUI-Upgrade-OptionsSelect",
                AnalyticsCoreManager.getInstance().buildStringProperty("Option", "Annual"))
        return subscriptionChangeManager.canPurchaseAnnual(activity)
    }

    override fun onPurchaseResult(result: BillingResult, purchase: Purchase?) {
        Logger2.logger.info("SubscriptionCommon.handlePurchaseResult: Start")
        // A response code of 0 is BillingClient's OK. Any other code returns after logging, with
        // no view callback.
        val okResponseCode = result != null && result.responseCode == 0
        if (!okResponseCode) {
            Logger2.logger.info("SubscriptionCommon.handlePurchaseResult: Failed, code: %d, message: %s",
                    result?.responseCode, result?.debugMessage)
            return
        }
        Logger2.logger.info("SubscriptionCommon.handlePurchaseResult: responseCode == OK")
        val json = purchase?.originalJson
        val data = purchase?.signature
        // A missing JSON or signature, or a failed verification, falls through to onCompleted and
        // the Cart Abandoned event.
        if (json == null || data == null) {
            Logger2.logger.info("SubscriptionCommon.handlePurchaseResult: empty data/signature")
        } else {
            val resultJson = JSONObject(json)
            val sku = resultJson.getString("productId")
            val orderId = resultJson.optString("orderId", "")
            if (SubscriptionManager.verifyPurchase(json, data, sku)) {
                val currencyCode = billingManager.getFormattedPrice(sku)
                // The price is converted from micros to currency units, so 4,990,000 micros
                // becomes 4.99.
                val price = getPriceMicros(sku).toFloat() / 1E6.toFloat()
                subscriptionChangeManager.handlePurchase(
                    activity,
                    resultJson,
                    sku,
                    true, currencyCode, price.toDouble(), orderId
                )
                // handlePurchase runs first, so the user is already modified and the remote save
                // takes place. Because isInApp is true, a successful save ends in
                // onLoadingChanged.
                subscriptionChangeManager.completePurchase(activity,
                        true, 0)
                return
            }
            Logger2.logger.warning("SubscriptionCommon.handlePurchaseResult: could not verify purchase %s", sku)
        }
        view!!.onCompleted()
        AnalyticsCoreManager.getInstance().logAppsFlyerEvent(activity, "Cart Abandoned", null)
    }

    /**
     * Called after a restore's save succeeds. restoreCount is 1 when the stored purchase verified
     * and 0 when it did not.
     */
    override fun onProgress(restoreCount: Int) {
        Logger2.logger.info("SubscriptionEarlyUpgradeFragment:onRestoreComplete: Start")
        view?.onLoaded()
        val resp = JSONObject()
        resp.put("Action", "Restore")
        resp.put("Step", "Complete")
        resp.put("Error Code", 0) // No error
        resp.put("Restored Count", restoreCount)
        AnalyticsCoreManager.getInstance().trackMixpanel("Subscription", resp)
    }

    override fun onAuthenticationResult(isInAppBilling: Boolean,
                                        restoreCount: Int,
                                        exception: AuthenticationStatusException?) {
        // exception is null when the failed save's error was not an AuthenticationStatusException.
        view!!.onAuthenticationResult(isInAppBilling, restoreCount, exception)
    }
}
