/*
 * Business rates from JSON: a default rate, a second rate under its own key, and a nested
 * per-vehicle block. Missing numbers stay 0.0.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class RatesBusiness {
    @SerializedName("ge_3125")
    private double businessSlabCa;

    @SerializedName("default")
    private double businessDefault;

    @SerializedName("vehicle")
    public RatesVehicles vehicles;


    public double getBusinessDefaultRate() {
        return businessDefault;
    }

    public double getBusinessSlab() {
        return businessSlabCa;
    }

    public RatesVehicles getRatesVehicle() {
        return vehicles;
    }
}
