/*
 * Gson-deserialized response holding a list of recent locations plus two indices into that list,
 * one for home and one for work. The outer getters reach through the nested DriveRecentLocation
 * object and tolerate its absence: the list comes back null and both indices come back 0 when the
 * "driveRecentLocation" member was missing. A 0 index can therefore mean either the first entry or
 * no data.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DriveRecentLocationResponse {

    @SerializedName("driveRecentLocation")
    private DriveRecentLocation driveRecentLocation;

    /**
     * Returns null, not an empty list, when the nested object is absent; the list itself can also
     * be null when "locations" was missing.
     */
    public List<RecentLocation> getRecentLocationList() {
        return getDriveRecentLocation() != null ? getDriveRecentLocation().getRecentLocationList() : null;
    }

    public DriveRecentLocation getDriveRecentLocation() {
        return driveRecentLocation;
    }

    public int getHomeIndex() {
        return getDriveRecentLocation() != null ? getDriveRecentLocation().getHomeIndex() : 0;
    }

    public int getWorkIndex() {
        return getDriveRecentLocation() != null ? getDriveRecentLocation().getWorkIndex() : 0;
    }

    public static class DriveRecentLocation {
        @SerializedName("locations")
        private List<RecentLocation> recentLocationList;

        /**
         * Primitive int, so a missing "home_index" or "work_index" key leaves 0, which also points
         * at the first location.
         */
        @SerializedName("home_index")
        private int homeIndex;

        @SerializedName("work_index")
        private int workIndex;

        public int getHomeIndex() {
            return homeIndex;
        }

        public List<RecentLocation> getRecentLocationList() {
            return recentLocationList;
        }

        public int getWorkIndex() {
            return workIndex;
        }
    }

    public static class RecentLocation {

        /**
         * Coordinates are boxed Doubles, so an absent value stays null rather than 0.0 and must be
         * checked before unboxing.
         */
        private Double latitude;

        private Double longitude;

        private String city;

        private String country;

        private String hood;

        private String state;

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getHood() {
            return hood;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public String getState() {
            return state;
        }
    }
}
