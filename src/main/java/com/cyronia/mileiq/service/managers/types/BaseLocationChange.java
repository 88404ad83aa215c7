package com.cyronia.mileiq.service.managers.types;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyronia.mileiq.service.api.types.IUser;

/**
 * Location change record for upload; subclasses name the change kind.
 */
public abstract class BaseLocationChange extends UploadDataType {
    /**
     * device id of the device sending this event
     */
    @JsonProperty
    String deviceId;

    /**
     * timestamp as reported by the device
     */
    @JsonProperty
    long timestamp;

    /**
     * latitude and longitude of the location change
     */
    @JsonProperty
    double lat, lng;

    @JsonProperty
    int syncCounter;

    @JsonIgnore
    public abstract String getLocationChangeType();

    /**
     * parseUser must not be null; its object id becomes the upload user id.
     */
    public void init(long timestamp, String deviceId, double latitude, double longitude, int syncCounter, IUser parseUser) {
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.lat = latitude;
        this.lng = longitude;
        this.syncCounter = syncCounter;
        // Sets the inherited userId field used by isValidUserId.
        this.userId = parseUser.getObjectId();
    }
}
