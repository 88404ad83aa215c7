/*
 * Holds a latitude and longitude pair that Jackson reads from either lat/lng or latitude/longitude
 * keys and writes out as latitude/longitude. The org.json constructor and toJSON convert to and
 * from the tagged form whose __type is GeoPoint. toJSON on an instance delegates to the static
 * overload.
 */
package com.cyronia.mileiq.service.api.types;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyronia.mileiq.service.managers.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GeoPoint {
    @JsonProperty("lat")
    public void setLat(double latitude) {
        this.latitude = latitude;
    }

    @JsonProperty("latitude")
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @JsonProperty("lng")
    public void setLng(double longitude) {
        this.longitude = longitude;
    }

    @JsonProperty("longitude")
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The fields are hidden from Jackson, so only the annotated accessors map the JSON keys.
     */
    @JsonIgnore
    private double latitude;

    @JsonIgnore
    private double longitude;

    public GeoPoint(@JsonProperty("latitude") double latitude,
                    @JsonProperty("longitude") double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * A null object leaves both coordinates at 0.0. If parsing fails, the error is logged and any
     * coordinate already read is kept; for example, a missing longitude leaves the parsed latitude
     * with longitude 0.0.
     */
    public GeoPoint(JSONObject geoPoint) {
        if (geoPoint != null) {
            try {
                latitude = geoPoint.getDouble("latitude");
                longitude = geoPoint.getDouble("longitude");
            } catch (JSONException e) {
                AnalyticsTracker.logError("Failed to parse GeoPoint", e);
            }
        }
    }

    public JSONObject toJSON() {
        return toJSON(getLatitude(), getLongitude());
    }

    public static JSONObject toJSON(double lat, double lon) {
        JSONObject geoPoint = new JSONObject();
        try {
            geoPoint.put("__type", "GeoPoint");
            geoPoint.put("latitude", lat);
            geoPoint.put("longitude", lon);
        } catch (JSONException e) {
            AnalyticsTracker.logError("GeoPoint.toJSON", e);
        }
        return geoPoint;
    }
}
