package params;

import java.util.HashMap;

/**
 * This is a named bag of typed maps. The getters return the live maps, so callers' changes are
 * written straight into the bag.
 */
public class PropertyBag {
    private String name;
    private HashMap<String, Double> doubleValues;
    private HashMap<String, Long> longValues;
    private HashMap<String, String> stringValues;
    /**
     * Of the four maps, only strings have a setter here. The double map has no getter.
     */
    private HashMap<String, Boolean> booleanValues = new HashMap<>();

    private PropertyBag(String str) {
        this.stringValues = new HashMap<>();
        this.doubleValues = new HashMap<>();
        this.longValues = new HashMap<>();
        this.name = str;
    }

    public static PropertyBag create(String str) {
        return new PropertyBag(str);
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

    /**
     * Returns this so that calls can be chained. A repeated key overwrites the earlier value.
     */
    public PropertyBag putString(String str, String str2) {
        this.stringValues.put(str, str2);
        return this;
    }
}
