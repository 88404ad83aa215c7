/* Stand-in for an older map SDK (map renderer, not served): only the members the app calls. */
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.BitmapFactory;

/** Makes marker icons from drawable resources. */
public class IconFactory {
    private final Context context;

    private IconFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public static IconFactory getInstance(Context context) {
        // A new factory on every call, where the SDK keeps one shared instance.
        return new IconFactory(context);
    }

    public Icon fromResource(int resourceId) {
        return new Icon(BitmapFactory.decodeResource(context.getResources(), resourceId));
    }
}
