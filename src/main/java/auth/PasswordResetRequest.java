/*
 * JSON body for the reset-password request, carrying the user's email under username.
 */
package auth;

import com.google.gson.annotations.SerializedName;

class PasswordResetRequest {

    @SerializedName("username")
    String username;
}
