/* Stand-in for the React Native host (it runs a JavaScript bundle this project does not have): only the members the app calls. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;

/** An array held on the Java side. */
public class JavaOnlyArray implements ReadableArray {
    private final ArrayList<Object> values;

    public JavaOnlyArray(Object... values) {
        this.values = new ArrayList<>(Arrays.asList(values));
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(values);
    }
}
