package com.cyronia.iqtypes;

import com.fullstory.FS;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes a pointer type used to reference another object
 */
public class ParsePointer
{
    @SerializedName ("__type")
    public String __type; // likely "Pointer"

    @SerializedName ("className")
    public String className;

    @SerializedName ("objectId")
    public String objectId;

    /**
     * This package-private no-argument constructor lets Gson create instances while reading JSON.
     */
    ParsePointer()
    {
    }

    public ParsePointer(String type, String className, String objectId)
    {
        __type = type;
        this.className = className;
        this.objectId = objectId;
    }

    // Builds a pointer reference to an object from its class name and id.
    public static JSONObject makeParseObjectReference(String objectType, String objectId)
    {
        // The "__type" is always "Pointer" here, whatever type string the constructor would
        // otherwise have been given.
        try {
            JSONObject ref = new JSONObject();
            ref.put("__type", "Pointer");
            ref.put("className", objectType);
            ref.put("objectId", objectId);
            return ref;
        }
        catch (JSONException e) {
            FS.log_e("IQ", "makeParseObjectReference", e);
            // Callers must handle a null result when building the JSON fails.
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ParsePointer that = (ParsePointer)o;
        // className is not part of the identity

        if (objectId != null ? !objectId.equals(that.objectId) : that.objectId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only objectId, which keeps it consistent with equals.
        return objectId != null ? objectId.hashCode() : 0;
    }
}
