/*
 * Fetches the user's subscription from the API, turns its metadata into a TokenHolder of display
 * values and hands that holder to the attached BillingListener. fetchSubscription runs the request
 * and, on the UI thread, either calls applySubscriptionData or reports an error to the listener.
 * For Stripe subscriptions, applySubscriptionData also starts a customer-portal session request
 * that later writes its URL into the same holder. setView must supply a listener before fetching.
 * Both async callbacks reread the view field and drop their results once detachView has cleared
 * it.
 */
package app.subscription

import app.purpose.TokenHolder
import app.util.Utilities2
import com.cyronia.mileiq.service.api.types.StripeCustomerPortalSession
import com.cyronia.mileiq.service.api.types.SubscriptionResponseMetaData
import com.cyronia.mileiq.service.api.types.SubscriptionResult
import com.cyronia.mileiq.service.api.types.SubscriptionsResponse
import java.util.Currency
import java.util.Locale
import logging.Logger2
import bolts.Task as Task2
import app.analytics2.ApiClient2

class SubscriptionController {
    companion object {
        @JvmField
        val DATE_FORMAT = "yyyy-MM-dd"
    }

    /**
     * Null when nothing is attached, which makes fetchSubscription return at once and makes
     * pending callbacks discard their results.
     */
    private var view: BillingListener? = null
    /**
     * Matching ignores case: "Monthly" maps to 2, "ANNUAL" to 3, and null or any other text maps
     * to 0.
     */
    private fun parsePlanFrequency(frequency: String?): Int {
        return when (frequency?.lowercase()) {
            "monthly" -> 2
            "annual" -> 3
            else -> 0
        }
    }

    /**
     * Matching ignores case; null or any unlisted status becomes Undefined.
     */
    private fun parseSubscriptionStatus(status: String?): SubscriptionStatus {
        return when (status?.lowercase()) {
            "expired" -> SubscriptionStatus.Expired
            "cancelled" -> SubscriptionStatus.Cancelled
            "active" -> SubscriptionStatus.Active
            else -> SubscriptionStatus.Undefined
        }
    }

    sealed class SubscriptionStatus {
        data object Active : SubscriptionStatus()
        data object Cancelled : SubscriptionStatus()
        data object Expired : SubscriptionStatus()
        data object Undefined : SubscriptionStatus()
    }

    /**
     * Only GBP and CAD get their own locale's symbol; every other code, unknown ones included,
     * falls back to the US symbol.
     */
    private fun currencySymbol(currencyCode: String) = if ("GBP".equals(currencyCode, ignoreCase = true)) {
        Currency.getInstance(Locale.UK).getSymbol(Locale.UK)
    } else if ("CAD".equals(currencyCode, ignoreCase = true)) {
        Currency.getInstance(Locale.CANADA).getSymbol(Locale.CANADA)
    } else {
        Currency.getInstance(Locale.US).getSymbol(Locale.US);
    }


    private fun applySubscriptionData(
        metaData: SubscriptionResponseMetaData,
        subscriptionResultList: List<SubscriptionResult>?
    ) {
        val subscriptionService = metaData.paymentService
        // A new holder is built on every call, so values from an earlier fetch never carry over
        // into it.
        TokenHolder().let { subscriptionInfo ->
            subscriptionInfo.count = parsePlanFrequency(metaData.planFrequency)
            subscriptionInfo.statusType = parseSubscriptionStatus(metaData.status)
            // Numeric code of the payment service
            subscriptionInfo.code =
                if ("Stripe".equals(subscriptionService, ignoreCase = true)) {
                    2
                } else if ("Google".equals(subscriptionService, ignoreCase = true)) {
                    3
                } else if ("Apple".equals(subscriptionService, ignoreCase = true)) {
                    1
                } else if ("AMAZON".equals(subscriptionService, ignoreCase = true)) {
                    4
                } else if ("O365".equals(subscriptionService, ignoreCase = true)
                ) {
                    5
                } else if ("MSA".equals(subscriptionService, ignoreCase = true)
                ) {
                    6
                } else {
                    // A null or unlisted service yields 0. Only code 2 (Stripe) triggers the
                    // portal lookup further down.
                    0
                }
            // The symbol comes from the first result's currency code alone; with no results the
            // amount is shown without a symbol.
            var currencySymbol = ""
            if (!subscriptionResultList.isNullOrEmpty()) {
                currencySymbol = currencySymbol(subscriptionResultList[0].currencyCode)
            }
            // Amounts arrive in hundredths: 999 with a GBP first result becomes "£9.99", while
            // 1000 becomes "£10.0", because the Double is printed as is. A zero or negative amount
            // leaves name unset.
            if (metaData.nextPaymentAmount > 0) {
                subscriptionInfo.name = currencySymbol + (metaData.nextPaymentAmount
                    .toDouble() / 100)
            }
            // Dates are reshown in the device's medium date style; when parseDate returns null,
            // the matching field is left unset.
            val mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(view?.context)
            Utilities2.parseDate(DATE_FORMAT, metaData.nextPaymentDate)?.let {
                subscriptionInfo.email = mediumDateFormat.format(it)
            }
            Utilities2.parseDate(DATE_FORMAT, metaData.subscriptionActualExpirationDate)?.let {
                subscriptionInfo.phone = mediumDateFormat.format(it)
            }
            if (!subscriptionResultList.isNullOrEmpty()) {
                subscriptionInfo.address = subscriptionResultList[0].displayAmount
            }
            // The portal request finishes asynchronously, so onPurchase below receives the holder
            // before city has been filled in.
            if (subscriptionInfo.code == 2) {
                subscriptionInfo.region = Utilities2.getPaymentUpdateUrl(metaData.stripeCustomerId)
                fetchCustomerPortalSession(subscriptionInfo, false)
            }
            view?.onPurchase(subscriptionInfo)
        }
    }

    /**
     * Without an attached view there is no context for the request and nobody to report to.
     */
    fun fetchSubscription() {
        if (view == null) {
            return
        }
        // The callback runs on the main thread and rechecks the view, since it may have been
        // detached while the request ran.
        ApiClient2.getInstance().fetchSubscriptions(view!!.context)
            .continueWith({ task: Task2<SubscriptionsResponse?> ->
                val listener = view
                if (listener != null) {
                    if (!task.isFaulted && !task.isCancelled) {
                        val subscriptionResponse: SubscriptionsResponse? = task.result
                        val metaData = subscriptionResponse?.subscriptionResponseMetaData
                        // The response and its metadata must both be present; otherwise the error
                        // message embeds the response's string form.
                        if (subscriptionResponse != null && metaData != null) {
                            applySubscriptionData(
                                metaData,
                                subscriptionResultList = subscriptionResponse.subscriptionResultList
                            )
                        } else {
                            listener.onError(Exception("Subscription Response Meta Data is null SubscriptionResponse:$subscriptionResponse"))
                        }
                    } else if (task.isFaulted) {
                        listener.onError(task.error)
                    } else {
                        listener.onError(Exception("Fetch subscription task is cancelled"))
                    }
                }
                // The continuation's return value becomes the result of the returned task, which
                // nothing here reads.
                null
            }, Task2.UI_THREAD_EXECUTOR)
    }

    /**
     * Returns at once when the holder's token is empty. On success the session URL is stored in
     * city, and with shouldBeUsedToOpenBrowser set, region is also passed to showMessage. Failures
     * and cancellations are only logged, never reported to the listener.
     */
    fun fetchCustomerPortalSession(
        subscriptionViewModel: TokenHolder,
        shouldBeUsedToOpenBrowser: Boolean = false
    ) {
        if (subscriptionViewModel.token.isEmpty()) {
            return
        }
        ApiClient2.getInstance()
            .createStripeCustomerPortalSession2(view!!.context, subscriptionViewModel.token)
            .continueWith({ result: Task2<StripeCustomerPortalSession> ->
                if (view != null) {
                    if (!result.isFaulted && !result.isCancelled) {
                        if (result.result != null) {
                            subscriptionViewModel.city =
                                result.result.data.session.url
                            if (shouldBeUsedToOpenBrowser) {
                                view?.showMessage(subscriptionViewModel.region)
                            }
                        } else {
                            Logger2.logger.error(result.error, "SubscriptionStatusFetchController: Stripe session URL Response is null")
                        }
                    } else {
                        Logger2.logger.error(result.error, "SubscriptionStatusFetchController: Stripe session URL Request Task got cancelled")
                    }
                }
                null
            }, Task2.UI_THREAD_EXECUTOR)
    }

    fun setView(view: BillingListener?) {
        this.view = view
    }

    fun detachView() {
        setView(null)
    }
}
