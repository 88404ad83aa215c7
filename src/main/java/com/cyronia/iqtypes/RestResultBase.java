/*
 * Common response fields read from the code, status and error keys.
 */
package com.cyronia.iqtypes;

import com.google.gson.annotations.SerializedName;

public class RestResultBase
{
    @SerializedName("code")
    public int code;

    @SerializedName("status")
    public String status;

    @SerializedName("error")
    public String error;

    public String toString()
    {
        // For example, code 404 with status Not Found and no error prints 404: Not Found.
        return code + (status != null    ?  (": " + status)   : "")
                + (error != null    ?       (": " + error)   : "");
    }
}
