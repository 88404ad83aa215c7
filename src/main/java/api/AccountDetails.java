/*
 * Request body that Gson turns into JSON under the keys in each SerializedName. Fields are only
 * written through setters and never read back here, so data goes one way, from the app to the
 * server. The fields mirror the parameters of AuthApi.createUser.
 */
package api;

import com.google.gson.annotations.SerializedName;

/**
 * The "user" object of the account request.
 */
public class AccountDetails {
    @SerializedName("email")
    private String email;

    @SerializedName("password")
    private String password;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("idToken")
    private String idToken;

    @SerializedName("refreshToken")
    private String refreshToken;

    /**
     * Primitive fields always carry a value: an unset expiresIn goes out as 0, authMode as 0 and
     * deviceTicketExists as false.
     */
    @SerializedName("expiresIn")
    private float expiresIn;

    @SerializedName("authMode")
    private int authMode;

    @SerializedName("deviceTicketExists")
    private boolean deviceTicketExists;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpiresIn(float expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public void setDeviceTicketExists(boolean deviceTicketExists) {
        this.deviceTicketExists = deviceTicketExists;
    }
}
