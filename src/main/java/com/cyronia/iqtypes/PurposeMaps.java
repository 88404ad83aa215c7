/*
 * Holds maps from string keys to double values that Gson reads from the business, personal and
 * vehicle keys. The vehicle map nests a business or personal key above a second map of the same
 * shape. Lookups take an integer trip purpose, 2 for business and 1 for personal. When nothing
 * matches, they return a new empty map instead of null.
 */
package com.cyronia.iqtypes;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PurposeMaps {
    public static final String VEHICLE = "vehicle";
    public static final String PERSONAL = "personal";
    public static final String BUSINESS = "business";

    @SerializedName(BUSINESS)
    public Map<String, Double> business = null;

    @SerializedName (PERSONAL)
    public Map<String, Double> personal = null;

    // The vehicle map maps the key: business|personal to the map of the vehicle
    // class to percentage number to give us:vehicle.business.car = .750
    @SerializedName (VEHICLE)
    public Map<String, HashMap<String, Double>> vehicle = null;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PurposeMaps that = (PurposeMaps) o;

        if (business != null ? !business.equals(that.business) : that.business != null)
            return false;
        if (personal != null ? !personal.equals(that.personal) : that.personal != null)
            return false;
        return !(vehicle != null ? !vehicle.equals(that.vehicle) : that.vehicle != null);

    }

    @Override
    public int hashCode() {
        int result = business != null ? business.hashCode() : 0;
        result = 31 * result + (personal != null ? personal.hashCode() : 0);
        result = 31 * result + (vehicle != null ? vehicle.hashCode() : 0);
        return result;
    }

    /**
     * True when either purpose map was supplied, even if that map is empty.
     */
    public boolean isPurposePresent() {
        return (business != null || personal != null);
    }

    public boolean isVehiclePresent() {
        return (vehicle != null);
    }

    // tripPurpose: 1 is personal, 2 is business
    public Map<String, Double> getPurpose(int tripPurpose) {
        Map<String, Double> map =
                tripPurpose == 2 ? business :
                tripPurpose == 1 ? personal : null;
        // For example, tripPurpose 3, or 1 while personal is null, yields a fresh empty map, and
        // edits to that map are not stored back.
        if (map == null) map = new HashMap<String, Double>();
        return map;
    }

    public Map<String, Double> getVehicle(int tripPurpose) {
        // Unlike getPurpose, this needs vehicle itself to be non-null, which isVehiclePresent
        // checks. The inner map is looked up under the business or personal key.
        Map<String, Double> map =
                tripPurpose == 2 ? vehicle.get(BUSINESS) :
                tripPurpose == 1 ? vehicle.get(PERSONAL) : null;
        if (map == null) map = new HashMap<String, Double>();
        return map;
    }
}
