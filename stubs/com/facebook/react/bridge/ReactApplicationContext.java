/* Stand-in for the React Native host (it runs a JavaScript bundle this project does not have): only the members the app calls. */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        // Unlike the real class, keeps the given context when it has no application context.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
