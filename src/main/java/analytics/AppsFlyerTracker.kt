/*
 * Forwards each event unchanged to the AppsFlyer SDK, using the application as context.
 */
package analytics

import android.app.Application
import com.appsflyer.AppsFlyerLib

/** Sends the app's analytics events on to the install-attribution SDK. */
class AppsFlyerTracker(private val application: Application) : AvoEvents.Destination {
    override fun logEvent(eventName: String, eventProperties: Map<String, Any?>) {
        // The HashMap constructor copies the properties into a mutable Java map.
        AppsFlyerLib.getInstance().logEvent(application, eventName, HashMap(eventProperties))
    }
}
