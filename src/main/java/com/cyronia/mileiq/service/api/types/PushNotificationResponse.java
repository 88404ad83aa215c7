/*
 * Notification settings made of promo and feature flags plus a nested classification block, which
 * the constructor creates. equals and hashCode both reach into the nested block's four flags,
 * because that type defines no equals or hashCode of its own.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class PushNotificationResponse {
    @SerializedName("promo")
    public boolean promo;
    @SerializedName("feature")
    public boolean feature;
    @SerializedName("classification")
    public PushNotificationClassification classification;


    /**
     * Classification starts as an all-false block, so equals can read its flags without Gson
     * having supplied one.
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
        // Compares the classification flags one by one; hashCode hashes the same flags,
        // so equal objects hash alike.
        return classification.enabled == that.classification.enabled &&
                classification.perDrive == that.classification.perDrive &&
                classification.perDay == that.classification.perDay &&
                classification.perWeek == that.classification.perWeek;
    }

    @Override
    public int hashCode() {
        int result = (feature ? 1 : 0);
        result = 31 * result + (promo ? 1 : 0);
        // Arrays.hashCode over the boxed flags hashes by value, and a null classification
        // contributes 0.
        result = 31 * result + (classification != null ? Arrays.hashCode(new Object[]{
                classification.enabled, classification.perDrive,
                classification.perDay, classification.perWeek}) : 0);
        return result;
    }
}
