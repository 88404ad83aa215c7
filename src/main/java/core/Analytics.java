/*
 * Routes the month list's analytics through AnalyticsCoreManager. track sends a product event with
 * JSON properties through trackMixpanel, and logEvent sends a custom event with BrazeProperties
 * through trackBrazeEvent. trackLoadAction sends the months outage event. propertiesOf and
 * buildProperties both build from alternating key and value arguments, so the two kinds of event
 * take properties of the same form.
 */
package core;

import android.content.Context;

import com.braze.models.outgoing.BrazeProperties;

import org.json.JSONObject;

import app.analytics2.AnalyticsCoreManager;

/** The month list's analytics calls: product events, custom (engagement) events, their properties. */
public class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public static JSONObject propertiesOf(Object... kv) {
        return AnalyticsCoreManager.jsonOfPairs(kv);
    }

    public BrazeProperties buildProperties(Object... kv) {
        return new BrazeProperties(AnalyticsCoreManager.jsonOfPairs(kv));
    }

    public void track(String event, JSONObject properties) {
        AnalyticsCoreManager.getInstance().trackMixpanel(event, properties);
    }

    public void logEvent(Context context, String event, BrazeProperties properties) {
        AnalyticsCoreManager.getInstance().trackBrazeEvent(context, event, properties);
    }

    /** The months couldn't load: the user pressed try again, or the list loads again by itself. */
    public void trackLoadAction(String action) {
        AnalyticsCoreManager.getInstance().sendMonthsNetworkOutageEvent(action);
    }
}
