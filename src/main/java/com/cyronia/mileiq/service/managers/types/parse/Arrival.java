/*
 * Builds an arrival location change from coordinates, a device id, a request token, a sync counter
 * and a user, and reports its kind as "Arrival" and its type tag as "Arrival_Parse". The parent
 * LocationChange makes it never ask for upload and makes save an immediate no-op.
 */
package com.cyronia.mileiq.service.managers.types.parse;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyronia.mileiq.service.api.types.IUser;
import com.cyronia.mileiq.service.managers.types.BaseLocationChange;

import org.json.JSONObject;

public class Arrival extends LocationChange {

    /**
     * Package-private, so code outside this package gets instances through create.
     */
    Arrival() { }

    /**
     * Creates and initializes a new instance of the <code>Arrival</code> data type
     * @return Information about the arrival.
     */
    public static BaseLocationChange create(long requestToken, String deviceID, double latitude, double longitude, int syncCounter, IUser user, JSONObject json) {
        BaseLocationChange change = new Arrival();
        // The factory only picks the concrete subclass; all field setup is done by the inherited
        // init.
        change.init(requestToken, deviceID, latitude, longitude, syncCounter, user);
        return change;
    }

    @Override
    @JsonIgnore
    public String getLocationChangeType() {
        return "Arrival";
    }

    @JsonIgnore
    @Override
    public String getType() {
        return "Arrival_Parse";
    }
}
