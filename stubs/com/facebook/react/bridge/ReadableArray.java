/* Stand-in for the React Native host (it runs a JavaScript bundle this project does not have): only the members the app calls. */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array passed from the bundle. */
public interface ReadableArray {
    int size();

    ArrayList<Object> toArrayList();
}
