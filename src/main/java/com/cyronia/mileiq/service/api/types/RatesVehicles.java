/*
 * Holds rates for three vehicle kinds, filled by Gson from JSON, with a default value and a
 * "slab_2" value for each kind. The getters only return the fields, and no selection between the
 * two values happens here.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class RatesVehicles {

    /**
     * All six fields are primitives, so any key missing from the JSON leaves its field at 0.0
     * rather than null.
     */
    @SerializedName("automobile")
    double automobile;

    @SerializedName("automobile_slab_2")
    double automobile_slab_2;

    @SerializedName("bicycle")
    double bicycle;

    @SerializedName("bicycle_slab_2")
    double bicycle_slab_2;

    @SerializedName("motorcycle")
    double motorcycle;

    @SerializedName("motorcycle_slab_2")
    double motorcycle_slab_2;

    public double getAutomobileRatesDefaultSlab() {
        return automobile;
    }

    public double getAutomobileServerDefinedRateSlab() {
        return automobile_slab_2;
    }

    public double getBicycleRatesDefaultSlab() {
        return bicycle;
    }

    public double getBicycleServerDefinedRateSlab() {
        return bicycle_slab_2;
    }

    public double getMotorCycleRatesDefaultSlab() {
        return motorcycle;
    }

    public double getMotorCycleServerDefinedRateSlab() {
        return motorcycle_slab_2;
    }

}
