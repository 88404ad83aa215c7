/*
 * Logs a start message, then records a tutorial-viewed analytics event with the platform, the
 * user's subscription type and a fixed label.
 */
package drive.telemetry

import analytics.AvoEvents
import app.analytics2.UserManager
import javax.inject.Inject
import logging.Logger2

class ObleNiaTelemetry @Inject constructor() {

    fun startObleNia() {
        Logger2.info("swipe tutorial started")
        AvoEvents.trackTutorialViewed(AvoEvents.Platform.ANDROID, UserManager.getUser().subscriptionType.toInt(), "Static Classify")
    }

}
