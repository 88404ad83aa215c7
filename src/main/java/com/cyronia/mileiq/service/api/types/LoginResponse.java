/*
 * Response carrying a session token together with the user object.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("sessionToken")
    public String sessionToken;

    @SerializedName("user")
    public User user;
}
