/*
 * Works out which subscription plans can still be bought and which one the user already owns, and
 * reports this to registered listeners. One manager is cached per Activity, and its constructor
 * connects to the store. A successful connection queries owned purchases, that query chains a
 * product-details lookup, and both results meet in updateState on the UI thread. Product details
 * and the current purchase live in the companion object, so every cached manager reads and
 * overwrites the same values. Static helpers build and recognize versioned product ids, map
 * account data to a tier, and check purchase data before it is accepted.
 */
package app.analytics2

import android.app.Activity
import android.content.Context
import app.util.AppLog
import app.util.PurchaseVerifier
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.StandInStore
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import bolts.Capture as ValueHolder
import bolts.Task as Task2
import bolts.TaskCompletionSource as Promise2

/**
 * Implements both billing callbacks itself, so acknowledgePurchase and queryPurchases pass this as
 * the listener, and the answers arrive in onAcknowledgePurchaseResponse and
 * onQueryPurchasesResponse.
 */
class SubscriptionManager private constructor(activity: Activity, private val purchaseHandler: PurchaseHandler) : AcknowledgePurchaseResponseListener, PurchasesResponseListener {
    private val billingClient: BillingClient
    /**
     * Iterated on every billing callback. Listeners added after onBillingSetupFinished has run
     * miss the connection notice and the first status.
     */
    private val listeners: MutableList<SubscriptionListener> = mutableListOf()

    companion object {
        // Shared by all managers and empty until updateState stores a successful details result.
        // While it is empty, startPurchase returns false and the price getters return null.
        private var productDetails: Map<String, ProductDetails> = hashMapOf()
        // Kept across queries: updateState replaces it only with a non-null purchase, so a later
        // failed or empty purchase query leaves the previous one in place.
        private var currentPurchase: Purchase? = null

        private val managers: MutableMap<Activity, SubscriptionManager> = HashMap()

        // If this Activity already has a manager, returns it and ignores the given
        // purchaseHandler, so the first handler stays in use. Otherwise builds a manager, which
        // starts a store connection, and caches it. The entry remains until removeInstance is
        // called for the same Activity.
        fun getInstance(activity: Activity, purchaseHandler: PurchaseHandler): SubscriptionManager {
            val manager = managers[activity]
            if (manager != null) {
                return manager
            }
            SubscriptionManager(activity, purchaseHandler).let {
                managers[activity] = it
                return it
            }
        }

        fun removeInstance(activity: Activity) {
            managers.remove(activity)
        }

        // A version above zero is appended as a suffix, so version 3 yields the monthly base id
        // followed by ".3". Zero or a negative value yields the bare base id, and
        // getAnnualProductId follows the same rule.
        fun getMonthlyProductId(): String {
            val version = SettingsManager.getInstance().getAndroidCurrentSkuVersion()
            return if (version > 0) {
                "com.cyronia.mileiq.subscription.monthly.$version"
            } else {
                "com.cyronia.mileiq.subscription.monthly"
            }
        }

        fun getAnnualProductId(): String {
            val version = SettingsManager.getInstance().getAndroidCurrentSkuVersion()
            return if (version > 0) {
                "com.cyronia.mileiq.subscription.annual.$version"
            } else {
                "com.cyronia.mileiq.subscription.annual"
            }
        }

        // Signed-out users, and any premium level other than 1, get 0. At premium level 1 the
        // subscription types 2, 3, 6 and 8 pass through unchanged, and every other type, for
        // example 4, becomes 1.
        fun getSubscriptionTier(context: Context): Int {
            if (!UserManager.isLoggedIn(context)) {
                return 0
            }

            val userManager = UserManager.getInstance()
            val premiumLevel: Int = userManager.getPremiumLevel()
            val subscriptionType = userManager.getSubscriptionType().toInt()

            var tier = 0
            if (premiumLevel == 1) {
                tier = when (subscriptionType) {
                    2 -> 2
                    3 -> 3
                    6 -> 6
                    8 -> 8
                    else -> 1
                }
            }

            return tier
        }

        fun isAnnualProduct(product: String?, version: Int): Boolean {
            return hasProductVersion(product, "com.cyronia.mileiq.subscription.annual", version)
        }

        fun isMonthlyProduct(product: String?, version: Int): Boolean {
            return hasProductVersion(product, "com.cyronia.mileiq.subscription.monthly", version)
        }

        // True when the id is either base id, or either base id with a numeric suffix from 1 up to
        // version, as decided by hasProductVersion.
        fun isSubscriptionProduct(product: String?, version: Int): Boolean {
            return hasProductVersion(product, "com.cyronia.mileiq.subscription.monthly", version)
                    || hasProductVersion(product, "com.cyronia.mileiq.subscription.annual", version)
        }

        // Accepts the exact base id, or the base id plus "." and a whole number from 1 to
        // maxVersion. With maxVersion 3, the base id plus ".2" passes and plus ".0" or ".4" fails.
        // An id with a further ".1" after the number also fails, because its prefix up to the last
        // dot no longer equals the base id.
        private fun hasProductVersion(productId: String?, baseProductId: String, maxVersion: Int): Boolean {
            if (productId == null) {
                return false
            }
            if (productId == baseProductId) {
                return true
            }
            try {
                // versioned ids have the form "<base id>.<version>"
                val index: Int = productId.lastIndexOf('.')
                // An index of 0 or -1 means there is no dot after the first character, so the id
                // cannot carry a suffix and falls through to false.
                if (index > 0) {
                    val prefix = productId.substring(0, index)
                    val versionString = productId.substring(index + 1)

                    if (baseProductId != prefix) {
                        return false
                    }
                    // A non-numeric suffix throws NumberFormatException here; the catch logs it
                    // and the method returns false.
                    val version: Int = versionString.toInt()
                    if (version in 1..maxVersion) {
                        return true
                    }
                }
            } catch (e: Exception) {
                Logger2.logger.error(e, "hasValidProductVersion")
            }
            return false
        }

        fun getSubscriptionName(subscriptionType: Int): String {
            return when (subscriptionType) {
                0 -> "Free"
                1 -> "Comp"
                2 -> "Premium Monthly"
                3 -> "Premium Annual"
                4 -> "Org Under Quota"
                5 -> "Org Over Quota"
                6 -> "O365"
                else -> "Unknown"
            }
        }

        // Runs three checks in order: the signature over purchaseData, then the purchaseState and
        // packageName fields of the JSON, then whether product is a subscription id within the
        // current version. Any failed check logs and returns false.
        fun verifyPurchase(purchaseData: String, signature: String?, product: String): Boolean {
            val myUserKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY"
            if (!PurchaseVerifier.verifySignature(myUserKey, purchaseData, signature)) {
                AppLog.logNonFatalMessage("verifyPurchase: Purchase signature verification FAILED for product $product")
                return false
            }
            try {
                val jo = JSONObject(purchaseData)
                // A missing purchaseState counts as 0 and a missing packageName skips the package
                // check, so only a state of 1 or a different package name rejects here.
                val state = if (jo.has("purchaseState")) jo.getInt("purchaseState") else 0
                val packageName = if (jo.has("packageName")) jo.getString("packageName") else null
                if (state == 1) {
                    Logger2.logger.warning("verifyPurchase: cancelled %s", product)
                    return false
                } else if (packageName != null && "com.cyronia.mileiq" != packageName) {
                    Logger2.logger.warning("verifyPurchase: invalid package $packageName product=$product")
                    return false
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return if (!isSubscriptionProduct(product, SettingsManager.getInstance().getAndroidCurrentSkuVersion())) {
                Logger2.logger.warning("verifyPurchase: Unknown product %s", product)
                false
            } else {
                Logger2.logger.info("verifyPurchase: ok product %s", product)
                true
            }
        }
    }

    init {
        // No store can be reached here: the stand-in store answers unpaid.
        billingClient = StandInStore.newClientBuilder(activity)
                .enablePendingPurchases()
                .setListener { billingResult, purchases -> onPurchasesUpdated(billingResult, purchases) }
                .build()
        // First tells every listener the service is connected. Then it either queries owned
        // subscriptions, or reports the store as unavailable through the third flag of
        // onSubscriptionStatus.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                for (listener in listeners) {
                    listener.onServiceConnected()
                }
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    Logger2.logger.info("SubscriptionManager: Subscriptions AVAILABLE.")
                    queryPurchases()
                } else {
                    AppLog.logNonFatalMessage("SubscriptionManager: Subscriptions NOT AVAILABLE. Response: " + billingResult.debugMessage)
                    for (listener in listeners) {
                        listener.onSubscriptionStatus(false, false, true)
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                for (listener in listeners) {
                    listener.onServiceDisconnected()
                }
            }
        })
    }

    /**
     * Passes on only the first purchase of the update, and the handler hears of it before the
     * acknowledgement is sent. A null or empty list reaches the handler as a null purchase, with
     * nothing to acknowledge.
     */
    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val currentPurchase = purchases?.firstOrNull()
        purchaseHandler.onPurchaseResult(billingResult, currentPurchase)
        currentPurchase?.let { acknowledgePurchase(it) }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        val params: AcknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        billingClient.acknowledgePurchase(params, this)
    }

    /**
     * Code 0 is BillingResponseCode.OK. The result is only logged; no listener or handler is told.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            Logger2.logger.debug("SubscriptionManager.onConsumeResponse purchase consumed")
        } else {
            Logger2.logger.debug("SubscriptionManager.onConsumeResponse failed to consume purchase, code %d, message %s", billingResult.responseCode, billingResult.debugMessage)
        }
    }

    /**
     * Asks for owned purchases of the subscription type; the answer goes to
     * onQueryPurchasesResponse.
     */
    private fun queryPurchases() {
        val params: QueryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build()
        billingClient.queryPurchasesAsync(params, this)
    }

    /**
     * Requests details for the current monthly and annual ids. Returns a task that
     * onProductDetailsResponse completes with a map keyed by product id, or with an error.
     */
    private fun queryProductDetails(): Task2<Map<String, ProductDetails>> {
        val productList: MutableList<QueryProductDetailsParams.Product> = listOf(getMonthlyProductId(), getAnnualProductId()).mapTo(mutableListOf(), { QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType("subs").build() })
        val productDetailsParams: QueryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()
        val taskCompletionSource = Promise2<Map<String, ProductDetails>>()
        billingClient.queryProductDetailsAsync(productDetailsParams) { billingResult, productsDetailsList ->
            onProductDetailsResponse(taskCompletionSource, billingResult, productsDetailsList)
        }
        return taskCompletionSource.getTask()
    }

    /**
     * Returns the currency code of the first pricing phase of the first offer. Returns null when
     * there are no details for the product, or they hold no offer or phase.
     */
    fun getFormattedPrice(product: String): String? {
        return productDetails.get(product)?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceCurrencyCode
    }

    /**
     * Returns the formatted price text of that same first pricing phase, or null along the same
     * path.
     */
    fun getBillingPeriod(product: String): String? {
        return productDetails.get(product)?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
    }

    /**
     * Price of that first phase in micro-units, so 4990000 stands for 4.99 in the phase's
     * currency.
     */
    fun getPriceAmountMicros(product: String): Long? {
        return productDetails.get(product)?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceAmountMicros
    }

    /**
     * Returns false without launching anything when no details are loaded for product or it has no
     * offer. Otherwise it launches the flow with the first offer token, and the purchase result
     * arrives later through onPurchasesUpdated.
     */
    fun startPurchase(activity: Activity, product: String): Boolean {
        Logger2.logger.debug("SubscriptionManager.startPurchase product=%s", product)
        val pd = productDetails[product] ?: return false
        pd.subscriptionOfferDetails ?: return false
        val offerToken = pd.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: return false
        val productDetailsParamsList = listOf<BillingFlowParams.ProductDetailsParams>(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(pd)
                        .setOfferToken(offerToken)
                        .build())
        val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
        val responseCode = billingClient.launchBillingFlow(activity, billingFlowParams)
        Logger2.logger.debug("SubscriptionManager.launchBillingFlowResult product=%s, code: %d, message: %s", product, responseCode.responseCode, responseCode.debugMessage)
        // True only means the flow was launched; the launch response code is logged, not checked.
        return true
    }

    /**
     * On success, builds a map keyed by product id, where a later entry with the same id would
     * overwrite an earlier one. On failure, the task is faulted with the code and debug message.
     */
    private fun onProductDetailsResponse(taskCompletionSource: Promise2<Map<String, ProductDetails>>, billingResult: BillingResult, productsDetailsList: List<ProductDetails>) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            val productDetailsMap = HashMap<String, ProductDetails>()
            for (details in productsDetailsList) {
                productDetailsMap[details.productId] = details
            }
            taskCompletionSource.setResult(productDetailsMap)
        } else {
            val msg = "Failed to fetch product details, code: " + billingResult.responseCode + " message: " + billingResult.debugMessage
            taskCompletionSource.setError(RuntimeException(msg))
        }
    }

    /**
     * Either argument may be null to keep the current shared value. An empty details map is
     * reported as a network error. Otherwise listeners learn, for each plan, whether it is offered
     * and not already owned.
     */
    private fun updateState(productDetailsMap: Map<String, ProductDetails>?, purchase: Purchase?) {
        val version = SettingsManager.getInstance().getAndroidCurrentSkuVersion();
        if (productDetailsMap != null) {
            productDetails = productDetailsMap
        }
        if (purchase != null) {
            currentPurchase = purchase
        }
        if (productDetails.isEmpty()) {
            for (listener in listeners) {
                listener.onSubscriptionStatus(false, false, true)
            }
        } else {
            var isMonthly = false
            var isAnnual = false
            // an owned annual subscription takes precedence over a monthly one
            currentPurchase?.products?.let {
                for (product in it) {
                    when {
                        hasProductVersion(product, "com.cyronia.mileiq.subscription.monthly", version) -> isMonthly = true
                        // The break stops the scan at the first annual product, so a monthly
                        // product later in the list cannot set isMonthly again.
                        hasProductVersion(product, "com.cyronia.mileiq.subscription.annual", version) -> {
                            isMonthly = false
                            isAnnual = true
                            break
                        }
                    }
                }
            }
            // Only the exact current ids count as offered, so any other versioned ids in the map
            // are ignored here.
            var hasMonthlyProduct = false
            var hasAnnualProduct = false
            for (product in productDetails.keys) {
                when (product) {
                    getMonthlyProductId() -> hasMonthlyProduct = true
                    getAnnualProductId() -> hasAnnualProduct = true
                }
            }
            // With both current ids in the details and an owned annual product, listeners get
            // (true, false, false): monthly can still be bought, annual cannot.
            for (listener in listeners) {
                listener.onSubscriptionStatus(hasMonthlyProduct && !isMonthly, hasAnnualProduct && !isAnnual, false)
            }
        }
    }

    /**
     * Uses only the first owned purchase. A failed query is logged and treated like having no
     * purchase, which updateState reads as keeping the earlier one.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        val currentPurchase = if (billingResult.responseCode == BillingResponseCode.OK) {
            if (!purchases.isEmpty()) purchases.firstOrNull() else null
        } else {
            Logger2.logger.warning("SubscriptionManager: failed to load current subscription, code: %d", billingResult.responseCode)
            null
        }
        // The first continuation stores either the details map or the error in these holders, and
        // always ends normally. The second continuation therefore normally takes its else branch
        // and reads productDetailsMap, which stays unset when the fetch failed.
        val productDetailsMap = ValueHolder<Map<String, ProductDetails>>()
        val productDetailsError = ValueHolder<Exception>()
        queryProductDetails().continueWith {
            if (it.isFaulted()) {
                productDetailsError.set(it.getError())
            } else {
                productDetailsMap.set(it.getResult())
            }
            null
        }.continueWith({
            if (it.isCancelled() || it.isFaulted()) {
                updateState(null, null)
            } else {
                updateState(productDetailsMap.get(), currentPurchase)
            }
            null
        }, Task2.UI_THREAD_EXECUTOR)
    }

    /**
     * Returns the raw JSON of the shared current purchase, or null when there is none.
     */
    fun getCurrentOrderId(): String? {
        return currentPurchase?.let { it.originalJson }
    }

    /**
     * Returns the signature of the shared current purchase, or null when there is none.
     */
    fun getCurrentAccountId(): String? {
        return currentPurchase?.let { it.signature }
    }

    /**
     * Receives every purchase update from the billing flow, including non-OK results, where
     * purchase may be null.
     */
    interface PurchaseHandler {
        fun onPurchaseResult(billingResult: BillingResult, purchase: Purchase?)
    }

    /**
     * The first two flags of onSubscriptionStatus say whether each plan may still be bought, and
     * the third says whether the store or the details were unavailable; updateState and the
     * connection callback compute them.
     */
    interface SubscriptionListener {
        fun onSubscriptionStatus(isMonthly: Boolean, isAnnual: Boolean, networkError: Boolean)

        fun onServiceConnected()

        fun onServiceDisconnected()
    }

    fun removeListener(listener: SubscriptionListener) {
        listeners.remove(listener)
    }

    /**
     * Listeners are notified in the order they were added; the same listener added twice is
     * notified twice.
     */
    fun addListener(listener: SubscriptionListener) {
        listeners.add(listener)
    }
}
