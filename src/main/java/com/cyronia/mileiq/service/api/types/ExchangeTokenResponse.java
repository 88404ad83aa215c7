/*
 * Response body holding one session token string, read by Gson from "sessionToken".
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class ExchangeTokenResponse {
    @SerializedName("sessionToken")
    public String sessionToken;
}
