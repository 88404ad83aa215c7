/*
 * Top-level subscription response that pairs the "meta" object with the "results" list.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionsResponse {

    @SerializedName("meta")
    private SubscriptionResponseMetaData subscriptionResponseMetaData;

    /**
     * Gson leaves this null, not empty, when "results" is absent, so callers must check before
     * iterating.
     */
    @SerializedName("results")
    private List<SubscriptionResult> subscriptionResultList;

    public SubscriptionResponseMetaData getSubscriptionResponseMetaData() {
        return subscriptionResponseMetaData;
    }

    public List<SubscriptionResult> getSubscriptionResultList() {
        return subscriptionResultList;
    }
}
