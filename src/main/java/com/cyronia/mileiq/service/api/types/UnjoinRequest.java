/*
 * Builds the body for an unjoin call, carrying one joined drive id under "joinedDriveId".
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class UnjoinRequest {
    @SerializedName("joinedDriveId")
    public String joinedDriveId;

    /**
     * The id is stored as given, with no null or empty check.
     */
    public static UnjoinRequest createRequest(String joinedDriveId) {

        UnjoinRequest unjoinRequest = new UnjoinRequest();
        unjoinRequest.joinedDriveId = joinedDriveId;
        return unjoinRequest;
    }

}
