/*
 * One entry of the "results" list in a subscription response, deserialized by Gson. It carries an
 * amount, a currency, text for display, dates and a promo code.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class SubscriptionResult {

    /**
     * The int amount and the string displayAmount come from separate keys; this class never
     * derives one from the other.
     */
    @SerializedName("amount")
    private int amount;

    @SerializedName("currency_code")
    private String currencyCode;

    @SerializedName("display_amount")
    private String displayAmount;

    /**
     * Both dates stay as unparsed strings.
     */
    @SerializedName("end_date")
    private String endDate;

    @SerializedName("promo_code")
    private String promoCode;

    @SerializedName("purchase_date")
    private String purchaseDate;

    public int getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getDisplayAmount() {
        return displayAmount;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }
}
