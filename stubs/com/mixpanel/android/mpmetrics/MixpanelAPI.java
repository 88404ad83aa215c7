package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Stand-in for the product-analytics SDK (not served): keeps super properties and identity, logs events to logcat. */
public class MixpanelAPI {

    private static MixpanelAPI instance;

    private final JSONObject superProperties = new JSONObject();
    private final People people = new People();
    private String distinctId;

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        // One instance whatever the token, unlike Mixpanel, which keeps one per project token.
        if (instance == null) {
            instance = new MixpanelAPI();
        }
        return instance;
    }

    public void registerSuperProperties(JSONObject properties) {
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            try {
                superProperties.put(key, properties.opt(key));
            } catch (JSONException ignored) {
                // skipped
            }
        }
    }

    public void track(String eventName, JSONObject properties) {
        Log.d("ProductAnalytics", eventName + " " + properties + " " + superProperties);
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public void alias(String alias, String original) {
        // The original id is ignored and no alias event is sent, unlike Mixpanel.
        identify(alias);
    }

    /**
     * Does nothing; no event is ever queued to send.
     */
    public void flush() {
    }

    public People getPeople() {
        return people;
    }

    /** The user profile. */
    public static class People {
        private final JSONObject profile = new JSONObject();
        private String id;
        private String pushRegistrationId;

        public void identify(String distinctId) {
            id = distinctId;
        }

        public void set(JSONObject properties) {
            for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                try {
                    profile.put(key, properties.opt(key));
                } catch (JSONException ignored) {
                    // skipped
                }
            }
        }

        public void setPushRegistrationId(String token) {
            pushRegistrationId = token;
        }
    }
}
