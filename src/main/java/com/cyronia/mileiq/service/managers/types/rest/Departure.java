/*
 * Builds a departure location change as a JSON string. create fills the common location fields
 * through the parent's createJsonObject, merges caller-supplied extra fields into them, and stores
 * the result in json, which the parent's save posts to the LocationChange class.
 */
package com.cyronia.mileiq.service.managers.types.rest;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyronia.mileiq.service.managers.JsonMapperProvider;

import org.json.JSONObject;

public class Departure extends LocationChange {

    public Departure() { }

    private Departure(String objectId) {
        super(objectId);
    }

    /**
     * Creates and initializes a new instance of the <code>Departure</code> data type
     * @return Information about the departure.
     */
    public static LocationChange create(String objectId, long requestToken, String deviceID, double latitude, double longitude, int syncCounty, JSONObject extraInfo) {
        final LocationChange err = new Departure(objectId);

        final JSONObject json = err.createJsonObject(objectId, requestToken, deviceID, latitude, longitude, syncCounty);

        // Extra fields go into the same object before it is serialized, so the stored string
        // carries both the base and the extra keys.
        JsonMapperProvider.mergeJson(json, extraInfo);

        // Only the serialized string is kept, because save sends the json field.
        err.json = json.toString();

        return err;
    }

    @Override
    @JsonIgnore
    public String getLocationChangeType() {
        return "Departure";
    }

    @JsonIgnore
    @Override
    public String getType() {
        return "Departure_Rest";
    }
}
