/*
 * Common base for the rest arrival and departure types. Subclasses supply the kind name,
 * createJsonObject builds the shared payload, and save posts the stored json string to the
 * LocationChange class with no object id. Records of this type always report that they should
 * upload.
 */
package com.cyronia.mileiq.service.managers.types.rest;

import android.content.Context;

import bolts.Task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyronia.mileiq.service.api.types.GeoPoint;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.AnalyticsTracker;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocationChange extends UploadDataTypeJson {

    public LocationChange() { }

    LocationChange(String objectId) {
        super(objectId);
    }

    @Override
    public boolean shouldUpload() {
        return true;
    }

    @JsonIgnore
    abstract  String getLocationChangeType();

    /**
     * objectId becomes a user pointer. requestToken is used as the event time, which new Date
     * reads as epoch milliseconds, and it is also stored raw. A JSONException is logged, and the
     * partly filled object is still returned.
     */
    JSONObject createJsonObject(String objectId, long requestToken, String deviceID, double latitude, double longitude, int syncCounter) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", getLocationChangeType());
            jsonObject.put("deviceId", deviceID);
            jsonObject.put("location", GeoPoint.toJSON(latitude, longitude));
            jsonObject.put("user", AnalyticsTracker.createUserPointer(objectId));
            jsonObject.put("timestamp", AnalyticsTracker.formatDate(new Date(requestToken)));
            jsonObject.put("syncCounter", syncCounter);
            jsonObject.put("requestToken", requestToken);
        } catch (JSONException e) {
            AppLogger.e("BaseLocationChange.createJsonObject", e);
        }
        return jsonObject;
    }

    @Override
    public Task<Void> save(Context context) {
        // If json was never set, as with a bare no-arg instance, a failed task is returned instead
        // of an upload.
        if (json != null) {
            return AnalyticsTracker.getInstance().saveObject(context, "LocationChange", null,
                    json, AnalyticsTracker.DEFAULT_SAVE_OPTIONS).makeVoid();
        }
        return Task.forError(new RuntimeException("Could not create json"));
    }
}
