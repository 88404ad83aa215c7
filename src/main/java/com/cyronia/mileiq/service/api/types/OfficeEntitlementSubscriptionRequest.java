/*
 * Request body for an entitlement subscription. Email, device id and an access token are each set
 * once in the constructor and serialized by Gson under the annotated keys.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class OfficeEntitlementSubscriptionRequest {
    @SerializedName("aadAccessToken")
    public final String aadAccessToken;
    @SerializedName("deviceId")
    public final String deviceId;
    @SerializedName("email")
    public final String email;

    /**
     * Takes its arguments in the order email, deviceId, token, which differs from the field
     * declaration order.
     */
    public OfficeEntitlementSubscriptionRequest(String email, String deviceId, String aadAccessToken) {
        this.email = email;
        this.deviceId = deviceId;
        this.aadAccessToken = aadAccessToken;
    }
}
