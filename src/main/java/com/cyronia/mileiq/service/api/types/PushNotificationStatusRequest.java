/*
 * Single-flag JSON body for setting push notification status, built through the create factory.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class PushNotificationStatusRequest {
    @SerializedName("pushNotificationEnabled")
    public boolean pushNotificationEnabled;

    /**
     * Returns a new instance with the flag set.
     */
    public static PushNotificationStatusRequest create(boolean pushNotificationEnabled) {
        PushNotificationStatusRequest pushNotificationRequest = new PushNotificationStatusRequest();

        pushNotificationRequest.pushNotificationEnabled = pushNotificationEnabled;

        return pushNotificationRequest;
    }
}
