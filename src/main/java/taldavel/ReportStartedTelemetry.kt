/*
 * Logs a report-creation-started message and sends the matching analytics event, tagged with an
 * entry point rather than a recipient type. The event comes in three forms: a caller-supplied
 * business count, counts for a single month, and counts summed over all monthly stats of a year.
 * The counts are derived by TaldaVelStats under the teams setting, which is read fresh on each
 * call.
 */
package taldavel

import analytics.AvoEvents
import analytics.AvoEvents.PageType
import analytics.AvoEvents.Platform
import analytics.AvoEvents.ReportEntryPoint
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import javax.inject.Inject
import logging.Logger2
import app.report.LaunchDarklyManager

class ReportStartedTelemetry @Inject internal constructor(
    private val settings: SettingsManager,
    private val ldManager: LaunchDarklyManager,
) {
    /**
     * Recomputed on each read: true only when the driver may report to the organization and the
     * flag, which defaults to true, is also on.
     */
    private val isTeamsEnabled: Boolean
        get() = settings.canReportToOrgAsDriver() &&
                ldManager.getClient().boolVariation("miq.reports.teams2-enabled.android", true)

    /**
     * Only the business count is supplied; the event carries 0 for personal and unclassified
     * drives, and no stats are looked up.
     */
    fun onReportStarted(businessDrives: Int, reportStartSource: ReportEntryPoint, page: PageType) {
        Logger2.log(
            "ReportCreationStarted report creation started\n" +
                    "business drives in report - $businessDrives\n" +
                    "report source - ${reportStartSource.name}"
        )

        AvoEvents.trackReportCreationStarted(
            Platform.ANDROID,
            businessDrives = businessDrives,
            personalDrives = 0,
            organizationId = UserManager.getUser().organizationId.toString(),
            organizationGroupId = UserManager.getUser().organizationGroupId.toString(),
            subscriptionType = UserManager.getInstance().subscriptionType.toInt(),
            page = page,
            entryPoint = reportStartSource,
            unclassifiedDrives = 0,
        )
    }

    fun onStatsReportStarted(
        month: Int,
        year: Int,
        reportStartSource: ReportEntryPoint,
        page: PageType
    ) {
        // A null month result still yields zero counts, since listOf(null) is non-empty and the
        // sums skip null entries.
        val stats = UserManager.getMonthStats(month, year)

        // Example with teams enabled and a month of 10 business drives, 4 of them reported:
        // business is 6, and personal and unclassified are 0. Without teams, the stored totals are
        // sent as they are.
        val businessDrives = TaldaVelStats.getBusinessDrivesCount(listOf(stats), isTeamsEnabled)
        val personalDrives = TaldaVelStats.getPersonalDrivesCount(listOf(stats), isTeamsEnabled)
        val unclassifiedDrives = TaldaVelStats.getUnclassifiedDrivesCount(listOf(stats), isTeamsEnabled)
        Logger2.log(
            "ReportCreationStarted report creation started\n" +
                    "personal drives in report - $personalDrives\n" +
                    "business drives in report - $businessDrives\n" +
                    "unclassified drives in report - $unclassifiedDrives\n" +
                    "report source - ${reportStartSource.name}"
        )
        AvoEvents.trackReportCreationStarted(
            Platform.ANDROID,
            businessDrives = businessDrives,
            personalDrives = personalDrives,
            organizationId = UserManager.getUser().organizationId.toString(),
            organizationGroupId = UserManager.getUser().organizationGroupId.toString(),
            subscriptionType = UserManager.getInstance().subscriptionType.toInt(),
            page = page,
            entryPoint = reportStartSource,
            unclassifiedDrives = unclassifiedDrives,
        )
    }

    fun onListReportStarted(year: Int, reportStartSource: ReportEntryPoint, page: PageType) {
        // Sums across every month returned for the year; each count is 0 when no stats come back.
        val stats = UserManager.getMonthStatsForYear(year)

        val businessDrives = TaldaVelStats.getBusinessDrivesCount(stats, isTeamsEnabled)
        val personalDrives = TaldaVelStats.getPersonalDrivesCount(stats, isTeamsEnabled)
        val unclassifiedDrives = TaldaVelStats.getUnclassifiedDrivesCount(stats, isTeamsEnabled)
        Logger2.log(
            "ReportCreationStarted report creation started\n" +
                    "personal drives in report - $personalDrives\n" +
                    "business drives in report - $businessDrives\n" +
                    "unclassified drives in report - $unclassifiedDrives\n" +
                    "report source - ${reportStartSource.name}"
        )
        // Same fields as the single-month event, only built from the year's totals; the order of
        // arguments after Platform.ANDROID does not matter because they are all named.
        AvoEvents.trackReportCreationStarted(
            Platform.ANDROID,
            businessDrives = businessDrives,
            personalDrives = personalDrives,
            organizationId = UserManager.getUser().organizationId.toString(),
            organizationGroupId = UserManager.getUser().organizationGroupId.toString(),
            subscriptionType = UserManager.getInstance().subscriptionType.toInt(),
            entryPoint = reportStartSource,
            page = page,
            unclassifiedDrives = unclassifiedDrives,
        )
    }
}
