/*
 * Result of an unjoin call: month statistics plus the list of drives split back out, both
 * deserialized by Gson.
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UnjoinResult {

    @SerializedName("monthStats")
    public MonthStats monthStats;
    @SerializedName("unjoinedDrives")
    public ArrayList<MileIQDrive> unjoinedDrives;

    @Override
    public String toString() {
        String s = "MonthStats stats=" + this.monthStats;
        // Prints only the list size, or "null" when it is absent, giving output such as
        // "MonthStats stats=... unjoinedDrives=3". The stats part relies on MonthStats' own
        // toString.
        s = s + " unjoinedDrives=" + ((this.unjoinedDrives == null) ? "null" : this.unjoinedDrives.size());
        return s;
    }
}
