/*
 * Loads font files from app assets at most once per name and hands back the stored result on later
 * calls.
 */
package ui;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap; // was androidx.collection.a0_2

import com.fullstory.FS;

/**
 * Static cache of typefaces loaded from the assets, keyed on the font name.
 */
public class TypefaceCache {
    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();

    public static Typeface loadTypeface(Context context, String familyName) {
        // Locking the map makes the check and the load one step, so two threads asking for a new
        // name load it once. For example, "Title" loads "fonts/Title.ttf". The context is used
        // only on that first load, and whatever the loader returns is kept and returned
        // afterwards.
        synchronized (cache) {
            String fontName = familyName;
            if (!cache.containsKey(fontName)) {
                Typeface typeface = FS.typefaceCreateFromAsset(context.getAssets(), String.format("fonts/%s.ttf", familyName));
                cache.put(fontName, typeface);
                return typeface;
            } else {
                return cache.get(fontName);
            }
        }
    }
}
