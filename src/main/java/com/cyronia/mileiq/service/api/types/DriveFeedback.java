/*
 * Request body carrying an integer feedback value for one drive; both fields are private, so they
 * are filled only through the static factory.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class DriveFeedback {

    /**
     * The Java field is driveId, but Gson reads and writes it under the JSON key "driveParseId".
     */
    @SerializedName("driveParseId")
    private String driveId;

    @SerializedName("feedback")
    private int feedback;

    public static DriveFeedback createRequest(String driveID, int feedback) {
        DriveFeedback driveFeedback = new DriveFeedback();
        driveFeedback.driveId = driveID;
        driveFeedback.feedback = feedback;
        return driveFeedback;
    }

}
