/*
 * Routes report start and completion moments to the started and completed telemetry classes, and
 * sends failure events itself. Start and completion calls only pick an entry point or pass
 * arguments through; counting and event building happen in the injected collaborators.
 */
package taldavel

import analytics.AvoEvents
import analytics.AvoEvents.ErrorMessage
import analytics.AvoEvents.PageType
import analytics.AvoEvents.Platform
import analytics.AvoEvents.RecipientType
import analytics.AvoEvents.ReportEntryPoint
import app.analytics2.UserManager
import javax.inject.Inject
import logging.Logger2

class TaldaVelTelemetry @Inject constructor(
    private val reportCreationStartedTelemetry: ReportStartedTelemetry,
    private val reportCreationCompletedTelemetry: ReportCompletedTelemetry
) {
    /**
     * Only the exact string "Menu" selects REPORT_ICON; any other value, including a different
     * letter case, falls to DRIVE_CARD.
     */
    fun startReportFromSource(month: Int, year: Int, source: String, page: PageType) {
        val reportStartSource = if (source == "Menu") {
            ReportEntryPoint.REPORT_ICON
        } else {
            ReportEntryPoint.DRIVE_CARD
        }
        reportCreationStartedTelemetry.onStatsReportStarted(
            month = month,
            year = year,
            reportStartSource = reportStartSource,
            page
        )

    }

    /**
     * The page sent is always PageType.UNCLASSIFIED, whatever screen failed; noBusinessDrives
     * chooses between the two error messages.
     */
    fun reportCreationFailed(noBusinessDrives: Boolean) {
        val errorMessage = if (noBusinessDrives) {
            ErrorMessage.NO_BUSINESS_DRIVES
        } else {
            ErrorMessage.SOMETHING_WENT_WRONG
        }
        Logger2.log("TaldaVelTelemetry report creation failed - ${errorMessage.name}")

        // Inside run the user's fields are the receiver; ?.toString keeps a null organization id
        // as null instead of turning it into text.
        UserManager.getUser().run {
            AvoEvents.trackReportCreationFailed(
                Platform.ANDROID,
                organizationId?.toString(),
                organizationGroupId?.toString(),
                subscriptionType.toInt(),
                PageType.UNCLASSIFIED,
                errorMessage
            )
        }
    }

    /**
     * A yearly report started this way is always tagged REPORT_ICON.
     */
    fun startReportFromIcon(year: Int, page: PageType) {
        reportCreationStartedTelemetry.onListReportStarted(
            year = year,
            reportStartSource = ReportEntryPoint.REPORT_ICON,
            page
        )

    }

    /**
     * Forwards the caller's count unchanged; personal and unclassified counts go out as 0.
     */
    fun startReport(businessDrives: Int, reportStartSource: ReportEntryPoint, page: PageType) {
        reportCreationStartedTelemetry.onReportStarted(businessDrives, reportStartSource, page)

    }

    fun completeReport(businessDrives: Int, page: PageType, recipientType: RecipientType) {
        reportCreationCompletedTelemetry.onReportCompleted(
            businessDrives = businessDrives,
            reportRecipientType = recipientType, page
        )
    }

    /**
     * Counts for this month are rebuilt from UserManager stats at completion time, not carried
     * over from the start event.
     */
    fun completeReportWithStats(
        page: PageType,
        recipientType: RecipientType,
        month: Int,
        year: Int
    ) {
        reportCreationCompletedTelemetry.onStatsReportCompleted(
            month = month,
            year = year,
            reportRecipientType = recipientType,
            page
        )

    }

    fun completeReportFromList(year: Int, page: PageType, recipientType: RecipientType) {
        reportCreationCompletedTelemetry.onListReportCompleted(year, recipientType, page)

    }
}
