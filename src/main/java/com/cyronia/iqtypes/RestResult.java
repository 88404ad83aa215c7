/*
 * Response whose results key holds a single T. toString prints code, status, error and results,
 * writing null when results is absent.
 */
package com.cyronia.iqtypes;

import com.google.gson.annotations.SerializedName;

public class RestResult<T> extends RestResultBase
{
    @SerializedName("results")
    public T results;

    public String toString()
    {
        return "RestResult code=" + code + " status=" + status +
                " error=" + error + " results=" + (results == null ? "null" : results.toString());
    }
}
