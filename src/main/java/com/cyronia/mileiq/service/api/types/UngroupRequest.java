/*
 * Builds the body for an ungroup call: one entry per drive id, each flagged as a split. Gson
 * serializes the fields under "is_split" and "objectId".
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UngroupRequest {
    @SerializedName("is_split")
    public boolean is_split;

    @SerializedName("objectId")
    public String objectId;

    /**
     * Output order matches input order, and duplicate ids produce duplicate entries. An empty list
     * gives an empty list, while a null list throws NullPointerException at the loop.
     */
    public static List<UngroupRequest> createRequest(List<String> driveObjectIds) {
        List<UngroupRequest> ungroupRequests = new ArrayList<>();

        for (String driveObjectId : driveObjectIds) {
            UngroupRequest ungroupRequest = new UngroupRequest();
            // Always true, because this factory builds split requests only.
            ungroupRequest.is_split = true;
            ungroupRequest.objectId = driveObjectId;
            ungroupRequests.add(ungroupRequest);
        }

        return ungroupRequests;
    }

}
