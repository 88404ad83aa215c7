/*
 * Both calls carry a tripId; the start gets a location and the end gets the trip's transit data.
 */
package app.callbacks;

import transit.LocationData;
import transit.TransitData;

/**
 * Drive start and end, as the app receives them.
 */
public interface ExtendedCallbacks {

    void onDriveStarted(String tripId, LocationData locationData);

    void onDriveEnded(String tripId, TransitData transitData);
}
