package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class PushNotificationResponse {
    @SerializedName("promo")
    public boolean promo;
    @SerializedName("feature")
    public boolean feature;
    @SerializedName("classification")
    public PushNotificationClassification classification;


    /**
     * classification is created up front because equals reads its fields without a null check.
     */
    public PushNotificationResponse() {
        classification = new PushNotificationClassification();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PushNotificationResponse that = (PushNotificationResponse) o;

        if (promo != that.promo) return false;
        if (feature != that.feature) return false;
        // Compares the classification flags one by one; hashCode uses classification.hashCode(),
        // so equal objects can hash differently unless that class defines hashCode.
        return classification.enabled == that.classification.enabled &&
                classification.perDrive == that.classification.perDrive &&
                classification.perDay == that.classification.perDay &&
                classification.perWeek == that.classification.perWeek;
    }

    @Override
    public int hashCode() {
        int result = (feature ? 1 : 0);
        result = 31 * result + (promo ? 1 : 0);
        result = 31 * result + (classification != null ? classification.hashCode() : 0);
        return result;
    }
}
