/*
 * Login body with username, password and device; create fills only the device, leaving username
 * and password null until set.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("device")
    public Device device;

    public static LoginRequest create() {
        LoginRequest req = new LoginRequest();
        req.device = new Device();
        return req;
    }
}
