/*
 * Personal rates from JSON: medical, moving and charity rates plus a default one, each staying 0.0
 * when its key is absent. The first three are public and also have getters, while the default is
 * reachable only through its getter.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class RatesPersonal {
    @SerializedName("medical")
    public double medical;

    @SerializedName("moving")
    public double moving;

    @SerializedName("charity")
    public double charity;

    @SerializedName("default")
    private double personalDefault;

    public double getMedicalRate() {
        return medical;
    }

    public double getMovingRate() {
        return moving;
    }

    public double getCharityRate() {
        return charity;
    }

    public double getPersonalDefaultRate() {
        return personalDefault;
    }
}
