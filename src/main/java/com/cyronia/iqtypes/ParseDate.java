package com.cyronia.iqtypes;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

//  A date wrapped within a typed object with type "Date"
//  "actualDate" : { "__type" : "Date", "iso" : "2015-02-28" },
public class ParseDate
{
    @SerializedName ("__type")
    public String __type;

    @SerializedName ("iso")
    public Date iso;

    /**
     * This no-argument constructor lets Gson fill in both fields directly from JSON.
     */
    public ParseDate()
    {
    }

    // It is called iso, but ParseDate.iso is actually a java date object
    public ParseDate(Date iso)
    {
        __type = "Date";
        this.iso = iso;
    }

    public ParseDate(long date)
    {
        __type = "Date";
        // The value is milliseconds since the epoch.
        iso = new Date(date);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParseDate rhs = (ParseDate)o;
        // Only the date is compared, and __type is ignored. A null iso throws NullPointerException
        // in both equals and hashCode.
        return iso.equals(rhs.iso);
    }

    @Override
    public int hashCode() {
        return iso.hashCode();
    }
}
