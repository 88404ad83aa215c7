/*
 * Request body listing the ids of drives to join, built by the factory from exactly two ids in the
 * given order.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JoinRequest {
    @SerializedName("driveIds")
    public ArrayList<String> driveIds;

    /**
     * Both ids are added as given, with no null or equality check, so passing the same id twice
     * lists it twice.
     */
    public static JoinRequest createRequest(String driveID1, String driveID2) {
        JoinRequest request = new JoinRequest();
        request.driveIds = new ArrayList<String>();
        request.driveIds.add(driveID1);
        request.driveIds.add(driveID2);
        return request;
    }
}
