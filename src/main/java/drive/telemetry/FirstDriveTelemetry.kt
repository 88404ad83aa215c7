/*
 * Records the first-drive-seen and first-drive-classified milestones. Each one goes through two
 * calls: OnceEventTracker, which wraps the event, and AnalyticsCoreManager's trackMixpanelOnce.
 * Each call uses its own key string.
 */
package drive.telemetry

import analytics.AvoEvents
import analytics.OnceEventTracker
import app.analytics2.AnalyticsCoreManager
import android.app.Application
import javax.inject.Inject

class FirstDriveTelemetry @Inject constructor(
    private val application: Application,
) {
    /**
     * Taken from the shared getInstance accessor rather than injected through the constructor.
     */
    private val telemetry: AnalyticsCoreManager =
        AnalyticsCoreManager.getInstance()

    fun trackFirstDriveSeen() {
        OnceEventTracker.trackOnce(application, "appFirstdriveseen") {
            AvoEvents.trackFirstDriveSeen()
        }
        telemetry.trackMixpanelOnce(application, "app_firstDriveSeen", null)
    }

    fun trackFirstDriveClassified() {
        OnceEventTracker.trackOnce(application, "appFirstdriveclassified") {
            AvoEvents.trackAppFirstDriveClassified()
        }
        telemetry.trackMixpanelOnce(
            application,
            "First Drive Classified",
            null
        )
    }
}
