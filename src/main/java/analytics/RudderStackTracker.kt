/*
 * Forwards every event name and property map, unchanged, to the RudderStack client as one track
 * call.
 */
package analytics

import android.app.Application
import com.rudderstack.android.sdk.core.RudderClient

/** Sends the app's analytics events on to the data-pipeline SDK. */
class RudderStackTracker(application: Application) : AvoEvents.Destination {
    private val client = RudderClient.getInstance(application, "YOUR_RUDDERSTACK_WRITE_KEY")

    override fun logEvent(eventName: String, eventProperties: Map<String, Any?>) {
        // The client gets a fresh HashMap copy, not the caller's map.
        client.track(eventName, HashMap(eventProperties))
    }
}
