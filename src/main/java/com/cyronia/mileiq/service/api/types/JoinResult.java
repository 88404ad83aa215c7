/*
 * Response pairing the drive produced by a join with month statistics, read by Gson from
 * "joinedDrive" and "monthStats".
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class JoinResult {
    @SerializedName("joinedDrive")
    public MileIQDrive joinedDrive;
    @SerializedName("monthStats")
    public MonthStats monthStats;
}
