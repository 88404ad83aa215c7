/*
 * Holds one object id returned by an ungroup call, read from the JSON key "object_id".
 */
package com.cyronia.mileiq.service.api.types;

import com.google.gson.annotations.SerializedName;

public class UngroupResult {

    @SerializedName("object_id")
    public String objectId;

    public String getObjectId() {
        return objectId;
    }

    @Override
    public String toString() {
        // For example, this yields "UngroupResult{objectId=null}" when the key was absent.
        String s = "UngroupResult{";

        s += "objectId=" + this.objectId;
        s += "}";
        return s;
    }
}
