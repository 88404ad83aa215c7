/*
 * A Gson response wrapper whose locations reuse DriveRecentLocationResponse's RecentLocation type;
 * the getter returns the list as read.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The places the user's drives tend to start and end near (GET drive-vicinity). */
public class DriveVicinityResponse {

    /**
     * Stays null when the response has no locations key.
     */
    @SerializedName("locations")
    private List<DriveRecentLocationResponse.RecentLocation> locations;

    public List<DriveRecentLocationResponse.RecentLocation> getLocations() {
        return locations;
    }
}
