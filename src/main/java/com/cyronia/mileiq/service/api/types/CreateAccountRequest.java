/*
 * Gson-serialized request body pairing a user and a device under the JSON keys "user" and
 * "device".
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class CreateAccountRequest {
    @SerializedName("device")
    public Device device;
    @SerializedName("user")
    public User user;

    /**
     * Both parts start as fresh empty objects, so callers can set their fields directly without
     * null checks.
     */
    public static CreateAccountRequest create() {
        CreateAccountRequest req = new CreateAccountRequest();
        req.user = new User();
        req.device = new Device();
        return req;
    }
}
