/*
 * Subscription reply whose grant flag stays null when the JSON omits it.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class OfficeEntitlementSubscriptionResponse {
    @SerializedName("grant")
    public Boolean grant;
}
