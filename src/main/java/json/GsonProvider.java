/*
 * Gson with default settings, built once at class load, and getGson always returns that same
 * instance.
 */
package json;

import com.google.gson.Gson;

/** The one Gson instance the app's own JSON (stored user, device, API bodies) goes through. */
public final class GsonProvider {

    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
