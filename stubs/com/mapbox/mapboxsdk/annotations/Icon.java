/* Stand-in for an older map SDK (map renderer, not served): only the members the app calls. */
package com.mapbox.mapboxsdk.annotations;

import android.graphics.Bitmap;

/** A marker's image. */
public class Icon {
    private final Bitmap bitmap;

    Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
