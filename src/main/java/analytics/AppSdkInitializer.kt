/*
 * Forwards each event to Firebase Analytics with every property value turned into text; for
 * example, "Drive Id" to 42 arrives as Drive_Id = "42".
 */
package analytics

import android.app.Application
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Sends the app's analytics events on to the app-analytics SDK (names with spaces become underscores). */
class AppSdkInitializer(application: Application) : AvoEvents.Destination {
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(application)

    override fun logEvent(eventName: String, eventProperties: Map<String, Any?>) {
        val bundle = Bundle()
        // Only keys lose their spaces, not values; a list goes out as its toString, such as
        // "[January, March]", and null stays a null string.
        eventProperties.forEach { (k, v) -> bundle.putString(k.replace(' ', '_'), v?.toString()) }
        firebaseAnalytics.logEvent(eventName.replace(' ', '_'), bundle)
    }
}
