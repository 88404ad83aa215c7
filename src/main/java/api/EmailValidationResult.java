/*
 * Gson fills both public fields; a missing key leaves validated false and suggestion null.
 */
package api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to validate-email: whether the address was accepted, or a suggested correction.
 */
public class EmailValidationResult {
    @SerializedName("validated")
    public boolean validated;

    @SerializedName("suggestion")
    public String suggestion;
}
