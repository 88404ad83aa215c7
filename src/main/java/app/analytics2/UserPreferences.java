/*
 * Keeps boolean user preferences as one JSON object cached locally under a single key and
 * synchronized with a remote service through ApiClient2. A write sends only the changed key to the
 * server and merges it into the cached object. A read parses the cached object and, until a remote
 * fetch has succeeded, also starts refresh. refresh replaces the whole cached object with the
 * server copy, and an AtomicBoolean allows only one fetch at a time.
 */
package app.analytics2;

import android.content.Context;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

import bolts.Continuation; // was o3.g_2

import bolts.Task; // was o3.i_2

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;


/**
 * User Preferences.
 * These are similar to the Android preference storage, but have additional support
 * for remote storage.
 */

public class UserPreferences implements PreferenceStore {
    private static final String PREF_USER_PREFERENCES = "PREF_USER_PREFERENCES";
    private AtomicBoolean fetching;
    private boolean loaded = false;
    private Context context;
    private static UserPreferences instance;

    private UserPreferences(Context appContext) {
        fetching = new AtomicBoolean(false);
        this.context = appContext;
    }

    /**
     * The first call fixes the instance to that call's application context; contexts passed on
     * later calls are ignored.
     */
    public static UserPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UserPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Get JSON Object from store
     *
     * @return json
     */
    private JSONObject readCachedJson(Context context) throws JSONException {

        JSONObject json = null;
        String jsonText = app.prefs.PreferenceStore.getString(context, PREF_USER_PREFERENCES, null);
        if (jsonText != null) {
            json = new JSONObject(jsonText);
        }

        // Each read before a successful fetch starts a refresh, so reads keep retrying until
        // loaded becomes true. The JSON returned is still the previously cached copy.
        if (!loaded) {
            refresh();
        }

        return json;
    }

    /**
     * Save Preference locally as well as on remote storage.
     */
    private void storePreference(final String name, final Serializable value) {
        JSONObject json = new JSONObject();

        try {
            json.put(name, value);
            //Update REST API. (Ignore response)
            ApiClient2.getInstance().putPreferences(context, json).continueWith(new Continuation<Void, Object>() {
                @Override
                public Object then(Task<Void> task) {
                    if (task.isFaulted() || task.isCancelled()) {
                        Logger2.warn("User Preferences REST failed.");
                    }
                    return null;
                }
            });

            //Push locally
            JSONObject cachedJson = readCachedJson(context);
            if (cachedJson == null) {
                cachedJson = new JSONObject();
            }
            // If the cached text fails to parse, the JSONException skips the local save even
            // though the remote write was already sent. A null value is not stored by
            // JSONObject.put, so json.get throws here and nothing is saved locally either.
            cachedJson.put(name, json.get(name));
            saveLocal(context, cachedJson);
        } catch (JSONException je) {
            Logger2.error(je, "Exception in creating json from preference name =%s, value=%s", name, value);
        }
    }

    /**
     * Update Local Preferences from Remote Preferences
     */
    @Override
    public void refresh() {
        // compareAndSet lets only one fetch run; calls made during a fetch return without doing
        // anything.
        if (fetching.compareAndSet(false, true)) {
            fetchRemote(context).continueWith(new Continuation<JSONObject, Object>() {
                @Override
                public Object then(Task<JSONObject> task) {
                    if (!task.isFaulted() && !task.isCancelled()) {
                        JSONObject remoteJson = task.getResult();
                        // A failed fetch yields null
                        if (remoteJson != null) {
                            // The server object replaces the cached one wholesale, dropping any
                            // local key the server lacks.
                            saveLocal(context, remoteJson);
                            loaded = true;
                        }
                    }
                    // This flag is reset on every outcome, so a later read can retry after a
                    // failed fetch.
                    fetching.set(false);
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }
    }

    /**
     * Get Boolean Preference
     *
     * @param name preference name
     * @return boolean value of the preference
     */
    public Boolean getBooleanPreference(final String name) {
        Boolean value = null;
        try {
            JSONObject cachedJson = readCachedJson(context);
            if (cachedJson != null && cachedJson.has(name)) {
                // getBoolean also accepts the strings "true" and "false"; any other value throws,
                // is logged, and yields null.
                value = cachedJson.getBoolean(name);
            }
        } catch (JSONException je) {
            Logger2.error(je, "JSONException while reading user preferences");
        }
        return value;
    }

    /**
     * Fetch Remote Preferences
     */
    private Task<JSONObject> fetchRemote(final Context context) {
        return ApiClient2.getInstance().fetchPreferences(context).continueWith(new Continuation<JSONObject, JSONObject>() {
            @Override
            public JSONObject then(Task<JSONObject> task) {
                // Failure becomes a null result, so refresh sees a completed task rather than a
                // fault.
                if (task.isCancelled() || task.isFaulted()) {
                    return null;
                }
                return task.getResult();
            }
        });
    }

    /**
     * Save preferences locally.
     */
    private void saveLocal(Context context, JSONObject json) {
        app.prefs.PreferenceStore.putString(context, PREF_USER_PREFERENCES, json.toString(), false);
    }

    @Override
    public void setPreference(String name, Boolean value) {
        storePreference(name, value);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }
}
