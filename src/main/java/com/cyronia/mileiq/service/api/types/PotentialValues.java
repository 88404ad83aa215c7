/*
 * Holds number maps read from JSON: business and personal maps, plus vehicle maps keyed by
 * "personal" or "business". getPurpose and getVehicle pick a map by comparing an int with
 * DriveCategory ordinals and give back an empty map instead of null. The two is...Present methods
 * report which fields were filled.
 */
package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyronia.mileiq.service.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * fields    : business
 *             personal
 *             vehicle
 * </pre>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PotentialValues
{
    public Map<String,Double> business  = null;
    public Map<String,Double> personal  = null;
    public Map<String,HashMap<String,Double>> vehicle = null;

    /**
     * A category other than the personal or business ordinal, or an absent map, yields a new empty
     * HashMap, so the caller never gets null.
     */
    public Map<String,Double> getPurpose(int category)
    {
        Map<String,Double> purpose = null;
        if (category == ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()) {
            purpose = personal;
        } else if (category == ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()){
            purpose = business;
        }
        if (purpose == null) {
            return new HashMap<>();
        }
        return purpose;
    }

    /**
     * Same selection as getPurpose but inside vehicle, which must be non-null here;
     * isVehiclePresent reports whether it is.
     */
    @SuppressWarnings("unused")
    public Map<String,Double> getVehicle(int category)
    {
        Map<String,Double> vehiclePrivate = null;
        if (category == ApiClient.DriveCategory.MMDriveCategoryPersonal.ordinal()) {
            vehiclePrivate = vehicle.get("personal");
        } else if (category == ApiClient.DriveCategory.MMDriveCategoryBusiness.ordinal()){
            vehiclePrivate = vehicle.get("business");
        }
        if (vehiclePrivate == null) {
            return new HashMap<>();
        }
        return vehiclePrivate;
    }

    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "unused"})
    public boolean isVehiclePresent()
    {
        return vehicle != null;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isPurposePresent()
    {
        return business != null || personal != null;
    }
}
