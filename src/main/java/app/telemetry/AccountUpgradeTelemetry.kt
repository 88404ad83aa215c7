/*
 * Logs an upgrade start, then sends the upgrade-started event with fixed values: drive-limit-card
 * source, Android platform, null page name and unclassified page type.
 */
package app.telemetry

import analytics.AvoEvents
import javax.inject.Inject
import logging.Logger

class AccountUpgradeTelemetry @Inject constructor() {
    fun trackUpgradeStarted() {
        Logger.log("account upgrade started")
        AvoEvents.trackUpgradeStarted(
            pageName = null,
            source = AvoEvents.UpgradeSource.DRIVE_LIMIT_CARD,
            platform = AvoEvents.Platform.ANDROID,
            pageType = AvoEvents.PageType.UNCLASSIFIED
        )
    }
}
