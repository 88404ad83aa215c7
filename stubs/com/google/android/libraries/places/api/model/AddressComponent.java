// Stand-in for the Places SDK (not served by Maven Central): only the members the app calls. Place
// search is answered by the stand-in server under ServerConfig.getLocationUrl() + "/places/...".
package com.google.android.libraries.places.api.model;

import java.util.List;

public final class AddressComponent {
    private final String name;
    private final List<String> types;

    public AddressComponent(String name, List<String> types) {
        this.name = name;
        this.types = types;
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }
}
