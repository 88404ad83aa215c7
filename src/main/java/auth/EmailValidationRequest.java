/*
 * JSON body for the email validation call: the address and a confirmed-valid flag.
 */
package auth;

import com.google.gson.annotations.SerializedName;

public class EmailValidationRequest {
    @SerializedName("email")
    String email;

    @SerializedName("confirmedValid")
    boolean confirmedValid;
}
