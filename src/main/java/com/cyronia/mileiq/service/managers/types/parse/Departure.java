/*
 * Builds a departure location change from coordinates, a device id, a request token, a sync
 * counter and a user, and reports its kind as "Departure" and its type tag as "Departure_Parse".
 * The parent LocationChange makes it never ask for upload and makes save an immediate no-op.
 */
package com.cyronia.mileiq.service.managers.types.parse;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyronia.mileiq.service.api.types.IUser;
import com.cyronia.mileiq.service.managers.types.BaseLocationChange;

public class Departure extends LocationChange {

    /**
     * Package-private, so code outside this package gets instances through create.
     */
    Departure() { }

    /**
     * Creates and initializes a new instance of the <code>Departure</code> data type
     * @return Information about the departure.
     */
    public static BaseLocationChange create(long requestToken, String deviceID, double latitude, double longitude, int syncCounty, IUser user) {
        BaseLocationChange change = new Departure();
        change.init(requestToken, deviceID, latitude, longitude, syncCounty, user);
        return change;
    }

    @Override
    @JsonIgnore
    public String getLocationChangeType() {
        return "Departure";
    }

    @JsonIgnore
    @Override
    public String getType() {
        return "Departure_Parse";
    }
}
