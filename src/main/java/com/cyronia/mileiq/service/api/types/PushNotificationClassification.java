/*
 * Classification notification switches read from JSON: an enabled flag plus per-drive, per-day and
 * per-week flags, each false by default.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class PushNotificationClassification {
    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("perDrive")
    public boolean perDrive;
    @SerializedName("perDay")
    public boolean perDay;
    @SerializedName("perWeek")
    public boolean perWeek;
}
