/*
 * JSON "code" fills errorCode and "error" fills errorMessage; a missing key leaves 0 or null.
 */
package api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a call that only reports success or an error code and message.
 */
public class CheckResponse {
    @SerializedName("code")
    public int errorCode;

    @SerializedName("error")
    public String errorMessage;
}
