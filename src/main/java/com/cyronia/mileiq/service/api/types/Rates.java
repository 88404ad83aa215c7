/*
 * Rate table as received: per-category values plus units, year and source strings, each null until
 * Gson fills it from JSON.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class Rates {
    @SerializedName("values")
    private RatesValues values = null;

    @SerializedName("units")
    private String units = null;

    @SerializedName("year")
    private String year = null;

    @SerializedName("source")
    private String source = null;

    /**
     * Returns the units field as is, under a different name from its JSON key.
     */
    public String getMetric() {
        return units;
    }

    public String getRatesSource() {
        return source;
    }

    public RatesValues getValues() {
        return values;
    }

    public String getYear() {
        return year;
    }
}
