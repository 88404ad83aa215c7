/*
 * Forwards analytics events from JavaScript to two trackers through AnalyticsCoreManager. track
 * takes a map whose optional "mixpanel" and "appboy" entries each describe one event. Each entry's
 * string form is parsed as JSON with an "event" name and a "params" object, then handed to the
 * Mixpanel or Braze path. Parse errors are logged and that event is dropped, and nothing is
 * returned to JavaScript.
 */
package com.cyronia.mileiq.react.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

import app.analytics2.AnalyticsCoreManager;

import java.util.Map;

import logging.Logger2;

import com.braze.models.outgoing.BrazeProperties;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = AnalyticsModule.MODULE_NAME)
public class AnalyticsModule extends ReactContextBaseJavaModule {


    public static final String MODULE_NAME = "AnalyticsModule";
    private static final String MODULE_TAG = "ReactNativeAnalyticsModule";

    public AnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * The core manager turns params into BrazeProperties before the event is tracked with the
     * application context; a null string sends nothing.
     */
    private void sendBrazeEvent(String jsonObjectString) {
        if (jsonObjectString != null) {
            try {
                JSONObject eventObject = new JSONObject(jsonObjectString);
                String event = eventObject.getString("event");
                // As in the Mixpanel path, a non-object "params" throws JSONException, which the
                // handler below logs before dropping the event.
                JSONObject paramsObject = eventObject.getJSONObject("params");
                BrazeProperties properties = AnalyticsCoreManager.getInstance().brazePropertiesFromJson(paramsObject);

                AnalyticsCoreManager.getInstance().trackBrazeEvent(getReactApplicationContext(), event, properties);
            } catch (JSONException ex) {
                Logger2.error(MODULE_TAG + " sendBrazeEvent JSONException :" + ex);
            }

        }

    }

    /**
     * For example the text {"event":"Trip","params":{"a":1}} is tracked as event "Trip" with
     * properties {"a":1,"Surface":"App"}; a missing "event" or "params" throws and is only logged.
     */
    private void sendMixpanelEvent(String jsonObjectString) {
        if (jsonObjectString != null) {
            try {
                JSONObject eventObject = new JSONObject(jsonObjectString);
                String event = eventObject.getString("event");
                JSONObject paramsObject = eventObject.getJSONObject("params");
                addSurfaceToMixpanelProperties(paramsObject);
                AnalyticsCoreManager.getInstance().trackMixpanel(event, paramsObject);
            } catch (JSONException ex) {
                Logger2.error(MODULE_TAG + " sendMixpanelEvent JSONException :" + ex);
            }

        }
    }

    /**
     * Every Mixpanel event gets Surface set to App, replacing any Surface the caller sent in
     * params.
     */
    private void addSurfaceToMixpanelProperties(JSONObject properties) throws JSONException{
        if (properties != null) {
            properties.put("Surface", "App");
        }
    }

    @ReactMethod
    public void track(ReadableMap propertiesMap) {
        if (propertiesMap != null) {
            Logger2.debug("%s: %s", MODULE_TAG, propertiesMap.toString());

            // Both keys may be present, and then one call sends to Mixpanel first and Braze
            // second; each path catches its own JSON errors, so a bad Mixpanel entry does not stop
            // the Braze one.
            if (propertiesMap.hasKey("mixpanel")){
                sendMixpanelEvent(propertiesMap.toHashMap().get("mixpanel").toString());
            }

            if (propertiesMap.hasKey("appboy")){
                sendBrazeEvent(propertiesMap.toHashMap().get("appboy").toString());
            }
        }
    }

}
