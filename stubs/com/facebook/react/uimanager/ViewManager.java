/* Stand-in for the React Native host (it runs a JavaScript bundle this project does not have): only the members the app calls. */
package com.facebook.react.uimanager;

/** A native view type the bundle can show. */
public abstract class ViewManager {
    public abstract String getName();
}
