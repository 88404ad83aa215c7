/*
 * Maps the "meta" object of a subscription response from JSON through Gson annotations into
 * read-only fields. All dates, the status and the plan frequency stay as raw strings and are never
 * parsed here.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class SubscriptionResponseMetaData {

    /**
     * This is a primitive int, so a missing key reads as 0, which cannot be told apart from a real
     * zero amount.
     */
    @SerializedName("next_payment_amount")
    private int nextPaymentAmount;

    @SerializedName("next_payment_date")
    private String nextPaymentDate;

    @SerializedName("payment_service")
    private String paymentService;

    @SerializedName("plan_frequency")
    private String planFrequency;

    @SerializedName("status")
    private String status;

    @SerializedName("stripe_customer_id")
    private String stripeCustomerId;

    /**
     * The JSON key "subscription_end_date_original" feeds the field named "Actual", and
     * "subscription_end_date" feeds the plain one, so the names do not match the keys one to one.
     */
    @SerializedName("subscription_end_date_original")
    private String subscriptionActualExpirationDate;

    @SerializedName("subscription_end_date")
    private String subscriptionExpirationDate;

    public int getNextPaymentAmount() {
        return nextPaymentAmount;
    }

    public String getNextPaymentDate() {
        return nextPaymentDate;
    }

    public String getPaymentService() {
        return paymentService;
    }

    public String getPlanFrequency() {
        return planFrequency;
    }

    public String getStatus() {
        return status;
    }

    public String getStripeCustomerId() {
        return stripeCustomerId;
    }

    public String getSubscriptionActualExpirationDate() {
        return subscriptionActualExpirationDate;
    }

    public String getSubscriptionExpirationDate() {
        return subscriptionExpirationDate;
    }
}
