/*
 * Immutable request body sending a device id together with an access token; both public final
 * fields are set only by the constructor.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class ExchangeTokenRequest {
    @SerializedName("deviceId")
    public final String deviceId;
    @SerializedName("aadAccessToken")
    public final String aadAccessToken;

    public ExchangeTokenRequest(final String deviceId, final String aadAccessToken) {
        this.deviceId = deviceId;
        this.aadAccessToken = aadAccessToken;
    }
}
