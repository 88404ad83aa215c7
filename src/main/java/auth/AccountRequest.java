/*
 * JSON body for the account update call: user details plus a device snapshot.
 */
package auth;

import com.google.gson.annotations.SerializedName;

import api.AccountDetails;

class AccountRequest {
    @SerializedName("user")
    AccountDetails user;

    @SerializedName("device")
    DeviceInfo device;
}
