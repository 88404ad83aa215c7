/*
 * Holds a latitude/longitude pair that Gson reads and writes under the keys latitude and
 * longitude. It can also be built from an org.json object and written back as a JSON object tagged
 * with __type GeoPoint. Two points are equal when each coordinate is within 0.01 degrees of the
 * other.
 */
package com.cyronia.iqtypes;

import com.fullstory.FS;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoPoint {

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoPoint(JSONObject jsonObject)
    {
        // A null object leaves both coordinates at 0.0.
        if (jsonObject != null) {
            try {
                // If latitude parses but longitude fails, latitude keeps its new value while
                // longitude stays 0.0.
                latitude = jsonObject.getDouble("latitude");
                longitude = jsonObject.getDouble("longitude");
            } catch (JSONException e) {
                // Failure to parse the geopoint isn't worth crashing over;
                // the coordinates are left as they are.
                FS.log_e("IQ", "Failed to parse GeoPoint", e);
            }
        }
    }

    @SerializedName("longitude")
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public JSONObject toJSON() {
        return geoPointToJson(getLatitude(), getLongitude());
    }


    /** serialize to JSON as a "GeoPoint" typed object */
    public static JSONObject geoPointToJson(double latitude, double longitude)
    {
        JSONObject geopoint = new JSONObject();
        try {
            // org.json rejects NaN and infinite doubles with a JSONException, and the object built
            // up to that point, possibly without coordinates, is still returned.
            geopoint.put("__type", "GeoPoint");
            geopoint.put("latitude", latitude);
            geopoint.put("longitude", longitude);
        }
        catch (JSONException e) {
            FS.log_e("IQ", "geoPointToJson", e);
        }

        return geopoint;
    }

    // Points closer than 0.01 degrees in each coordinate count as equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GeoPoint obj = (GeoPoint)o;
        // For example, latitudes 47.600 and 47.605 differ by 0.005, so this check passes. A
        // difference of exactly 0.01 passes here but fails the longitude check below, which needs
        // a difference strictly below 0.01.
        if (Math.abs(obj.latitude - latitude) > 0.01) return false;
        if (!(Math.abs(obj.longitude - longitude) < 0.01)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the exact bit patterns of both coordinates, in the same way as Double.hashCode,
        // combined with the usual multiplier 31.
        long lhl = Double.doubleToLongBits(latitude);
        long lhr = Double.doubleToLongBits(longitude);
        int result = (int) (lhl ^ (lhl >>> 32));
        result = 31 * result + (int) (lhr ^ (lhr >>> 32));
        return result;
    }
}
