/*
 * Response whose results key holds a list of T, plus the base status fields.
 */
package com.cyronia.iqtypes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ListRestResult<T> extends RestResultBase
{
    @SerializedName("results")
    public ArrayList<T> results;
}
