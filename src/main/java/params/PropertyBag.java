/*
 * A named bag of typed key/value maps for strings, doubles, longs and booleans. Instances come
 * only from create. putString adds string entries and returns the bag for chaining, while the
 * getters return the live maps, so callers can add long and boolean entries directly.
 */
package params;

import java.util.HashMap;

public class PropertyBag {
    private String name;
    private HashMap<String, Double> doubleValues;
    private HashMap<String, Long> longValues;
    private HashMap<String, String> stringValues;
    private HashMap<String, Boolean> booleanValues = new HashMap<>();

    private PropertyBag(String name) {
        this.stringValues = new HashMap<>();
        this.doubleValues = new HashMap<>();
        this.longValues = new HashMap<>();
        this.name = name;
    }

    public static PropertyBag create(String name) {
        return new PropertyBag(name);
    }

    public HashMap<String, Boolean> getBooleanValues() {
        return this.booleanValues;
    }

    public HashMap<String, Long> getLongValues() {
        return this.longValues;
    }

    public HashMap<String, String> getStringValues() {
        return this.stringValues;
    }

    public PropertyBag putString(String key, String value) {
        this.stringValues.put(key, value);
        return this;
    }
}
