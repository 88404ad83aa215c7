package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a trip purpose
 */
public class Purpose {
    /**
     * Unique id
     */
    @SerializedName("id")
    public String id;

    /**
     * Display name (label)
     */
    @SerializedName("label")
    public String label;

    /**
     * Icon
     */
    @SerializedName("icon")
    public String icon;

    /**
     * Is it hidden?
     */
    @SerializedName("hidden")
    public Boolean hidden;

    /**
     * Is this an internal purpose?
     */
    @SerializedName("sys")
    public Boolean sys;


    public Purpose(){

    }

    /**
     * Leaves hidden null, which isHidden treats as false.
     */
    public Purpose( String id, String label, boolean sys ) {
        this.id = id;
        this.label = label;
        this.sys = sys;
    }

    public boolean isHidden() {
        // A missing "hidden" in the JSON leaves the Boolean null; treat that as not hidden rather
        // than unboxing null.
        return (hidden != null && hidden);
    }

    public boolean isSys() {
        // Same null-as-false rule as isHidden for an absent "sys".
        return (sys != null && sys);
    }
}
