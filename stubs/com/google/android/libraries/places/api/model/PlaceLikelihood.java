// Stand-in for the Places SDK (not served by Maven Central): only the members the app calls. Place
// search is answered by the stand-in server under ServerConfig.getLocationUrl() + "/places/...".
package com.google.android.libraries.places.api.model;

public final class PlaceLikelihood {
    private final Place place;
    private final double likelihood;

    public PlaceLikelihood(Place place, double likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    public Place getPlace() {
        return place;
    }

    public double getLikelihood() {
        return likelihood;
    }
}
