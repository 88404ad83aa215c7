/* Stand-in for an older map SDK (map renderer, not served): only the members the app calls. */
package com.mapbox.mapboxsdk.geometry;

/** A point on the map. */
public class LatLng {
    private final double latitude;
    private final double longitude;

    /**
     * Lacks the SDK's by-value equals.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
