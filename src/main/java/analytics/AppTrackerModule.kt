/*
 * Forwards each event to AnalyticsCoreManager's singleton as a JSON object built from its
 * properties.
 */
package analytics

import android.app.Application
import app.analytics2.AnalyticsCoreManager
import org.json.JSONObject

/** Sends the app's analytics events on to the product-analytics SDK through AnalyticsCoreManager. */
class AppTrackerModule(private val application: Application) : AvoEvents.Destination {
    override fun logEvent(eventName: String, eventProperties: Map<String, Any?>) {
        val json = JSONObject()
        // Lists become JSON arrays and other values go in as they are; org.json drops a key whose
        // value is null.
        eventProperties.forEach { (k, v) -> json.put(k, if (v is List<*>) org.json.JSONArray(v) else v) }
        AnalyticsCoreManager.getInstance().trackMixpanel(eventName, json)
    }
}
