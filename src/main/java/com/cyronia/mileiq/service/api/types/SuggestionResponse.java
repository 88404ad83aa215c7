/*
 * Models a nested location-suggestion response: a list of resource sets, each with an estimated
 * total and a list of resources, and each resource with an address, a name, an entity type and a
 * coordinate point. The top-level getters read only the first resource set and fall back to 0 or
 * an empty list when there is none. Each resource flattens its address fields, returning an empty
 * string when the address is absent, and derives latitude and longitude from the point's
 * coordinate list.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class SuggestionResponse {

    /**
     * A plain string holder. Any key missing from the JSON leaves its field null.
     */
    public static class Address {
        @SerializedName("addressLine")
        private String addressLine;

        @SerializedName("adminDistrict")
        private String adminDistrict;

        @SerializedName("adminDistrict2")
        private String adminDistrict2;

        @SerializedName("countryRegion")
        private String countryRegion;

        @SerializedName("formattedAddress")
        private String formattedAddress;

        @SerializedName("locality")
        private String locality;

        @SerializedName("neighborhood")
        private String neighborhood;

        @SerializedName("postalCode")
        private String postalCode;

        public String getAddressLine() {
            return addressLine;
        }

        public String getAdminDistrict() {
            return adminDistrict;
        }

        public String getAdminDistrict2() {
            return adminDistrict2;
        }

        public String getCountryRegion() {
            return countryRegion;
        }

        public String getFormattedAddress() {
            return formattedAddress;
        }

        public String getLocality() {
            return locality;
        }

        public String getNeighborhood() {
            return neighborhood;
        }

        public String getPostalCode() {
            return postalCode;
        }
    }

    /**
     * SuggestionResource reads index 0 of this list as latitude and index 1 as longitude.
     */
    public static class Point {
        @SerializedName("coordinates")
        private List<Double> coordinates;

        public List<Double> getCoordinates() {
            return coordinates;
        }
    }

    public static class SuggestionResource {

        @SerializedName("address")
        private Address address;

        @SerializedName("entityType")
        private String entityType;

        @SerializedName("name")
        private String name;

        @SerializedName("point")
        private Point point;

        /**
         * Returns coordinate 0 only when the list has at least two entries. For example, [12.5]
         * yields null rather than 12.5, and a missing point or list also yields null.
         */
        public Double getLatitude() {
            if (getPoint() != null && getPoint().getCoordinates() != null && getPoint().getCoordinates().size() > 1) {
                return getPoint().getCoordinates().get(0);
            }
            return null;
        }

        /**
         * Uses the same guard as getLatitude but reads index 1. For example, [47.6, -122.3] gives
         * -122.3.
         */
        public Double getLongitude() {
            if (getPoint() != null && getPoint().getCoordinates() != null && getPoint().getCoordinates().size() > 1) {
                return getPoint().getCoordinates().get(1);
            }
            return null;
        }

        public Address getAddress() {
            return address;
        }

        /**
         * The empty string appears only when the whole address is missing. If the address exists
         * but lacks addressLine, this returns null, so callers still need a null check. The same
         * holds for the other flattened getters below.
         */
        public String getAddressLine() {
            return getAddress() != null ? getAddress().getAddressLine() : "";
        }

        public String getAdminDistrict() {
            return getAddress() != null ? getAddress().getAdminDistrict() : "";
        }

        public String getAdminDistrict2() {
            return getAddress() != null ? getAddress().getAdminDistrict2() : "";
        }

        public String getCountryRegion() {
            return getAddress() != null ? getAddress().getCountryRegion() : "";
        }

        /**
         * Unlike the address getters, this and getName have no fallback and may return null.
         */
        public String getEntityType() {
            return entityType;
        }

        public String getFormattedAddress() {
            return getAddress() != null ? getAddress().getFormattedAddress() : "";
        }

        public String getLocality() {
            return getAddress() != null ? getAddress().getLocality() : "";
        }

        public String getName() {
            return name;
        }

        public String getNeighborhood() {
            return getAddress() != null ? getAddress().getNeighborhood() : "";
        }

        public Point getPoint() {
            return point;
        }

        public String getPostalCode() {
            return getAddress() != null ? getAddress().getPostalCode() : "";
        }
    }

    /**
     * estimatedTotal is a primitive, so it reads as 0 when absent.
     */
    public static class SuggestionResourceSet {

        @SerializedName("estimatedTotal")
        private int estimatedTotal;

        @SerializedName("resources")
        private List<SuggestionResource> resourceList;

        public int getEstimatedTotal() {
            return estimatedTotal;
        }

        /**
         * Returned as deserialized, so this is null when the set has no "resources" key.
         */
        public List<SuggestionResource> getResourceList() {
            return resourceList;
        }
    }

    @SerializedName("resourceSets")
    private List<SuggestionResourceSet> resourceSetList;

    /**
     * Sets after the first are ignored. A null or empty set list gives 0.
     */
    public int getEstimatedTotal() {
        if (resourceSetList == null || resourceSetList.isEmpty()) {
            return 0;
        }
        return resourceSetList.get(0).getEstimatedTotal();
    }

    /**
     * The fallback from Collections.emptyList() is immutable, so callers must not add to it. When
     * the first set exists but lacks resources, the result is null rather than empty.
     */
    public List<SuggestionResource> getResourceList() {
        if (resourceSetList == null || resourceSetList.isEmpty()) {
            return Collections.emptyList();
        }
        return resourceSetList.get(0).getResourceList();
    }

}
