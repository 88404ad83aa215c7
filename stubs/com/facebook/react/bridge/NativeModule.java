/* Stand-in for the React Native host (it runs a JavaScript bundle this project does not have): only the members the app calls. */
package com.facebook.react.bridge;

/** A native module the bundle can call, registered under its name. */
public interface NativeModule {
    String getName();
}
