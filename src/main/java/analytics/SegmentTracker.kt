/*
 * Forwards every event name and property map, unchanged, to the Segment client as one track call.
 */
package analytics

import android.app.Application
import com.segment.analytics.Analytics

/** Sends the app's analytics events on to the second data-pipeline SDK. */
class SegmentTracker(application: Application) : AvoEvents.Destination {
    private val analytics = Analytics.with(application, "YOUR_SEGMENT_WRITE_KEY")

    override fun logEvent(eventName: String, eventProperties: Map<String, Any?>) {
        // The client gets a fresh HashMap copy, not the caller's map.
        analytics.track(eventName, HashMap(eventProperties))
    }
}
