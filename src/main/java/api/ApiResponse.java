/*
 * Filled by Gson, since there are no setters; data takes the type argument, e.g. LoginResult in
 * ApiResponse<LoginResult>.
 */
package api;

import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope of the account calls: a result code and the data.
 */
public class ApiResponse<T> {
    @SerializedName("code")
    private int code;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
