/*
 * Groups the business and personal rate blocks under their JSON keys. Either block stays null when
 * its key is absent.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class RatesValues {

    @SerializedName("business")
    public RatesBusiness business;

    @SerializedName("personal")
    public RatesPersonal personal;

    public RatesBusiness getBusinessValues() {
        return business;
    }

    public RatesPersonal getPersonalValue() {
        return personal;
    }
}
