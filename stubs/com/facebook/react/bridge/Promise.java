/* Stand-in for the React Native host (it runs a JavaScript bundle this project does not have): only the members the app calls. */
package com.facebook.react.bridge;

/** The answer a module method gives back to the bundle. */
public interface Promise {
    void resolve(Object value);

    void reject(String message, Throwable throwable);
}
