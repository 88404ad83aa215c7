/*
 * Entitlement check reply whose entitled flag stays null when the JSON omits it.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class OfficeEntitlementCheckResponse {
    @SerializedName("entitled")
    public Boolean entitled;
}
