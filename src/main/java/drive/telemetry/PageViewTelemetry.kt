/*
 * Logs and sends a page-viewed event named after the fully qualified class name of
 * DriveListFragment, tagged as an unclassified page with a NEW view type.
 */
package drive.telemetry

import analytics.AvoEvents
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import javax.inject.Inject
import logging.Logger

class PageViewTelemetry @Inject constructor() {
    fun trackPageViewed() {
        val viewName: String = DriveListFragment::class.java.name
        Logger.log("page viewed - destination $viewName view - $viewName")
        AvoEvents.trackPageViewed(viewName, AvoEvents.PageType.UNCLASSIFIED, AvoEvents.Platform.ANDROID, AvoEvents.ArrViewType.NEW)
    }
}
