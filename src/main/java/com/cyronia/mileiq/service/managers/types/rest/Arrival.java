/*
 * Builds an arrival location change as a JSON string. create fills the common location fields
 * through the parent's createJsonObject, merges caller-supplied extra fields into them, and stores
 * the result in json. The parent's save then posts that string to the LocationChange class.
 */
package com.cyronia.mileiq.service.managers.types.rest;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyronia.mileiq.service.managers.JsonMapperProvider;

import org.json.JSONObject;

public class Arrival extends LocationChange {

    public Arrival() {}

    private Arrival(final String objectId) {
        super(objectId);
    }

    /**
     * Creates and initializes a new instance of the <code>Arrival</code> data type
     * @return Information about the arrival.
     */
    public static LocationChange create(String objectId,
                                        long requestToken,
                                        String deviceID,
                                        double latitude,
                                        double longitude,
                                        int syncCounter,
                                        JSONObject extraInfo) {
        final LocationChange err = new Arrival(objectId);

        final JSONObject json = err.createJsonObject(objectId, requestToken, deviceID, latitude, longitude, syncCounter);

        // Extra fields are merged into the base object before serialization, so the stored string
        // carries both sets; how clashing keys resolve is decided by JsonMapperProvider.mergeJson.
        JsonMapperProvider.mergeJson(json, extraInfo);

        // The string is stored, not the JSONObject, because json is the serialized field that save
        // sends.
        err.json = json.toString();

        return err;
    }

    @Override
    @JsonIgnore
    public String getLocationChangeType() {
        return "Arrival";
    }

    @JsonIgnore
    @Override
    public String getType() {
        return "Arrival_Rest";
    }
}
