// Stand-in for the Places SDK (not served by Maven Central): only the members the app calls. Place
// search is answered by the stand-in server under ServerConfig.getLocationUrl() + "/places/...".
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS, ESTABLISHMENT, GEOCODE, REGIONS, CITIES
}
