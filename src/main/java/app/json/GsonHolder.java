/*
 * Shares one Gson instance, created once when the class loads, through getGson.
 */
package app.json;

import com.google.gson.Gson;

public abstract class GsonHolder {
    private static final Gson gson;

    public GsonHolder() {
    }

    public static Gson getGson() {
        return gson;
    }

    static {
        gson = new Gson();
    }
}
