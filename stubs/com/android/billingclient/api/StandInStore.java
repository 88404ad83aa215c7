package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app store's billing service, which can't be reached here (the served billing
 * library's own client finds no store and answers "billing unavailable"). It is a BillingClient,
 * built like the library's one, that answers unpaid: it connects, lists the subscriptions asked
 * for, owns no purchase and refuses every purchase flow. Only a test's own call to
 * {@link #setPurchase} makes a purchase exist. Answers arrive on the main thread, as the
 * library's do.
 */
public final class StandInStore extends BillingClient {

    /** Monthly and annual prices of the listed subscriptions, in micros of {@link #CURRENCY}. */
    static final long MONTHLY_PRICE_MICROS = 5_990_000L;
    static final long ANNUAL_PRICE_MICROS = 59_990_000L;
    static final String CURRENCY = "USD";

    private static Purchase purchase;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private volatile int state = ConnectionState.DISCONNECTED;

    private StandInStore(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newClientBuilder(Context context) {
        return new Builder();
    }

    /** The purchase the store holds and completes flows with; null (the default) is unpaid. */
    public static void setPurchase(Purchase owned) {
        purchase = owned;
    }

    /** Built as the library's client is: the listener hears the outcome of purchase flows. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing, and build never asks for it; the real builder throws if pending purchases
         * were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new StandInStore(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static final BillingResult OK = result(BillingResponseCode.OK, "");

    private BillingResult notConnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "The store is not connected.");
    }

    private static List<Purchase> owned() {
        return purchase == null ? Collections.emptyList() : Collections.singletonList(purchase);
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        // Becomes ready at once and always reports OK; the real client passes through CONNECTING
        // and can report a failed setup.
        state = ConnectionState.CONNECTED;
        main.post(() -> stateListener.onBillingSetupFinished(OK));
    }

    @Override
    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    @Override
    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    @Override
    public int getConnectionState() {
        return state;
    }

    /**
     * Lists each subscription asked for with one plan: a monthly price for ids naming "monthly",
     * an annual one for the rest. One-time products are not sold here.
     */
    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        if (!isReady()) {
            main.post(() -> detailsListener.onProductDetailsResponse(notConnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (Object item : params.zza()) {
            QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) item;
            if (ProductType.SUBS.equals(product.zzb())) {
                details.add(subscription(product.zza()));
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(OK, details));
    }

    private static ProductDetails subscription(String productId) {
        // Any id containing "monthly" gets P1M at 5,990,000 micros, shown as "$5.99"; every other
        // id, even "weekly", gets P1Y at 59,990,000 micros, shown as "$59.99".
        boolean monthly = productId.contains("monthly");
        long micros = monthly ? MONTHLY_PRICE_MICROS : ANNUAL_PRICE_MICROS;
        try {
            JSONObject phase = new JSONObject()
                    .put("billingPeriod", monthly ? "P1M" : "P1Y")
                    .put("priceCurrencyCode", CURRENCY)
                    .put("formattedPrice", String.format(java.util.Locale.US, "$%.2f", micros / 1e6))
                    .put("priceAmountMicros", micros)
                    .put("recurrenceMode", 1)
                    .put("billingCycleCount", 0);
            JSONObject offer = new JSONObject()
                    .put("basePlanId", monthly ? "monthly" : "annual")
                    .put("offerIdToken", productId + ":offer")
                    .put("pricingPhases", new JSONArray().put(phase))
                    .put("offerTags", new JSONArray());
            JSONObject json = new JSONObject()
                    .put("productId", productId)
                    .put("type", ProductType.SUBS)
                    .put("title", productId)
                    .put("name", monthly ? "Monthly" : "Annual")
                    .put("description", "")
                    .put("subscriptionOfferDetails", new JSONArray().put(offer));
            return new ProductDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        // The query's product type is ignored, so a set purchase is returned for every type.
        BillingResult answer = isReady() ? OK : notConnected();
        List<Purchase> list = isReady() ? owned() : Collections.emptyList();
        main.post(() -> purchasesListener.onQueryPurchasesResponse(answer, list));
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener purchasesListener) {
        queryPurchasesAsync((QueryPurchasesParams) null, purchasesListener);
    }

    /**
     * The flow "opens" (OK) and ends at once: refused, unless a test has set a purchase, which
     * then completes it.
     */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return notConnected();
        }
        Purchase completed = purchase;
        main.post(() -> {
            if (completed == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ERROR, "The stand-in store takes no payment."), null);
            } else {
                listener.onPurchasesUpdated(OK, Collections.singletonList(completed));
            }
        });
        return OK;
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        // Answers without checking the connection or the token, and the purchase is never marked
        // acknowledged, unlike the real client.
        BillingResult answer = purchase != null ? OK : result(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase.");
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(answer));
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        // Always fails, even while a purchase is set, and passes a null token back.
        main.post(() -> consumeListener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase."), null));
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature is refused here; the real client answers per feature.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not offered by the stand-in store.");
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener messageListener) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not offered by the stand-in store.");
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener confirmationListener) {
        main.post(() -> confirmationListener.onPriceChangeConfirmationResult(isFeatureSupported("priceChange")));
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener historyListener) {
        // Always empty, even while a purchase is set.
        main.post(() -> historyListener.onPurchaseHistoryResponse(OK, new ArrayList<>()));
    }

    @Override
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener historyListener) {
        queryPurchaseHistoryAsync((QueryPurchaseHistoryParams) null, historyListener);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener skuListener) {
        main.post(() -> skuListener.onSkuDetailsResponse(isFeatureSupported("skuDetails"), new ArrayList<>()));
    }
}
