/*
 * JSON body for the login call: credentials plus a device snapshot.
 */
package auth;

import com.google.gson.annotations.SerializedName;

class LoginRequest2 {
    @SerializedName("username")
    String username;

    @SerializedName("password")
    String password;

    @SerializedName("device")
    DeviceInfo device;
}
