/*
 * Response body describing a subscription by numeric id, payment service and type, mapped by Gson
 * from "id", "payment_service" and "type".
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class GetSubscriptionResponse {
    @SerializedName("id")
    public long id;
    @SerializedName("payment_service")
    public String paymentService;
    @SerializedName("type")
    public String type;
}
