/*
 * Every track method turns its arguments into pairs of property name and value and passes them to
 * send. send renders enums as their text, copies the destination list under its lock, and hands
 * one and the same map to each destination in turn and then to the inspector, if one is set.
 * initializeWithInspector fills that list; until it runs, the list is empty and events are
 * dropped. Because the destinations receive toString rather than the constant name, renaming a
 * constant leaves the recorded data unchanged, while editing its string changes it everywhere.
 */
package analytics

import m3.TrackingSdk

/**
 * The app's analytics events and the values their properties take. [initializeWithInspector]
 * (called from AnalyticsCoreManager) names the destinations; every event is then handed to each
 * destination and to the schema inspector. Events sent before that go nowhere.
 * Each enum value prints as the text the destinations receive.
 */
object AvoEvents {

    /** A place events are sent on to. */
    interface Destination {
        /**
         * Called with the event name exactly as the track method wrote it, spaces included, and a
         * read-only map that every destination and the inspector share.
         */
        fun logEvent(eventName: String, eventProperties: Map<String, Any?>)
    }

    /**
     * Each enum here overrides toString with its display text, which send relies on; this one is
     * not read anywhere in the code shown.
     */
    enum class Environment(private val v: String) { DEV("dev"), STAGING("staging"), PROD("prod"); override fun toString() = v }
    /**
     * A single value, so every Platform property reads "Android".
     */
    enum class Platform(private val v: String) { ANDROID("Android"); override fun toString() = v }
    /**
     * Page Type values keep their spaces, e.g. DRIVE_DETAILS arrives as "Drive Details".
     */
    enum class PageType(private val v: String) {
        UNCLASSIFIED("Unclassified"), DRIVE_DETAILS("Drive Details"), MONTHLY_SUMMARIES("Monthly Summaries"),
        REPORTS("Reports"), REPORT_DETAILS("Report Details");
        override fun toString() = v
    }
    enum class DurationType(private val v: String) { MONTHLY("Monthly"), ANNUAL("Annual"); override fun toString() = v }
    enum class ReportVersion(private val v: String) { INITIAL("Initial"), INCREMENTAL("Incremental"); override fun toString() = v }
    enum class RecipientType(private val v: String) { EMAIL("Email"), TEAM_ADMIN("Team Admin"); override fun toString() = v }
    /**
     * Used only by the failed-submission event; REPORT_SUBMISSION_UNAVAILABLE arrives as "Report
     * Submission Unavailable".
     */
    enum class SubmissionError(private val v: String) {
        SERVER_ERROR("Server Error"), TIMEOUT("Timeout"), REPORT_SUBMISSION_UNAVAILABLE("Report Submission Unavailable");
        override fun toString() = v
    }
    enum class ReportEntryPoint(private val v: String) { REPORT_ICON("Report Icon"), DRIVE_CARD("Drive Card"); override fun toString() = v }
    enum class ErrorMessage(private val v: String) {
        NO_BUSINESS_DRIVES("No Business Drives"), SOMETHING_WENT_WRONG("Something Went Wrong");
        override fun toString() = v
    }
    enum class EditType(private val v: String) {
        ADD_DAY("Add Day"), REMOVE_DAY("Remove Day"), ADD_DRIVE("Add Drive"), REMOVE_DRIVE("Remove Drive");
        override fun toString() = v
    }
    /**
     * Carries the same four texts as EditType, so either editReport overload sends identical
     * values.
     */
    enum class DriveEdit(private val v: String) {
        ADD_DAY("Add Day"), REMOVE_DAY("Remove Day"), ADD_DRIVE("Add Drive"), REMOVE_DRIVE("Remove Drive");
        override fun toString() = v
    }
    enum class Month(private val v: String) {
        JANUARY("January"), FEBRUARY("February"), MARCH("March"), APRIL("April"), MAY("May"), JUNE("June"),
        JULY("July"), AUGUST("August"), SEPTEMBER("September"), OCTOBER("October"), NOVEMBER("November"), DECEMBER("December");
        override fun toString() = v
    }
    /**
     * Names which permission a set-permission event is about; its result always comes from
     * LocationPermission, whatever the permission.
     */
    enum class Permission(private val v: String) {
        LOCATION_FOREGROUND("Location Foreground"), LOCATION_BACKGROUND("Location Background"), MOTION("Motion"),
        PUSH_NOTIFICATIONS("Push Notifications"), BATTERY_OPTIMIZATION("Battery Optimization");
        override fun toString() = v
    }
    enum class PermissionSource(private val v: String) { ONBOARDING("Onboarding"), CONTENT_CARD("Content Card"); override fun toString() = v }
    enum class LocationPermission(private val v: String) {
        ALLOW("Allow"), DONT_ALLOW("Don't Allow"), KEEP_IN_ONLY_IN_USE("Keep Only In Use");
        override fun toString() = v
    }
    enum class LocationPermissionState(private val v: String) {
        ALWAYS("Always"), WHILE_IN_USE("While In Use"), DONT_ALLOW("Don't Allow");
        override fun toString() = v
    }
    /**
     * This enum and the five below it all print Enabled or Disabled; the one a method takes only
     * affects type checking, not the text sent.
     */
    enum class MotionPermissionState(private val v: String) { ENABLED("Enabled"), DISABLED("Disabled"); override fun toString() = v }
    enum class BatteryOptimizationState(private val v: String) { ENABLED("Enabled"), DISABLED("Disabled"); override fun toString() = v }
    enum class DetectionSetting(private val v: String) { ENABLED("Enabled"), DISABLED("Disabled"); override fun toString() = v }
    enum class DetectionReadiness(private val v: String) { ENABLED("Enabled"), DISABLED("Disabled"); override fun toString() = v }
    enum class NotificationToggle(private val v: String) { ENABLED("Enabled"), DISABLED("Disabled"); override fun toString() = v }
    enum class AutoDetectToggle(private val v: String) { ENABLED("Enabled"), DISABLED("Disabled"); override fun toString() = v }
    enum class DeviceOptimizationStep(private val v: String) {
        BATTERY_OPTIMIZATION("Battery Optimization"), SAMSUNG_APP_MONITOR("App Power Monitor"),
        SAMSUNG_POWER_SAVER_MODE("Power Saver Mode"), TASK_KILLER_APPS("Task Killer Apps");
        override fun toString() = v
    }
    enum class OverlayCategory(private val v: String) {
        DRIVE_DETECTION("Drive Detection"), DRIVE_LIMIT("Drive Limit"), PERMISSIONS("Permissions");
        override fun toString() = v
    }
    enum class CardMessage(private val v: String) {
        DRIVE_DETECTION_PAUSED("Drive Detection Paused"), DRIVE_LIMIT_REACHED("Drive Limit Reached"),
        PERMISSIONS_MISSING("Permissions Missing"), YOUR_FREE_DRIVES_ARE_ALMOST_OVER("Your Free Drives Are Almost Over");
        override fun toString() = v
    }
    enum class OverlayType(private val v: String) { CONTENT_CARD("Content Card"); override fun toString() = v }
    enum class ActionChoice(private val v: String) {
        UPGRADE_NOW("Upgrade Now"), RESUME_DETECTION("Resume Detection"), ADJUST_SETTINGS("Adjust Settings");
        override fun toString() = v
    }
    enum class OverlayInteraction(private val v: String) { COMPLETED_CTA("Completed CTA"); override fun toString() = v }
    enum class LoginError(private val v: String) { EMAIL_INCORRECT("Email Incorrect"), PASSWORD_INCORRECT("Password Incorrect"); override fun toString() = v }
    enum class LoginSessionPreference(private val v: String) { MULTI_SESSION("Multi Session"); override fun toString() = v }
    enum class EmailAuthMethod(private val v: String) { MANUAL("Manual"); override fun toString() = v }
    /**
     * SENDGRID prints "Automatic" rather than any form of its constant name.
     */
    enum class EmailValidationMethod(private val v: String) { MANUAL("Manual"), SENDGRID("Automatic"); override fun toString() = v }
    enum class DriveClassificationType(private val v: String) { BUSINESS("Business"), PERSONAL("Personal"); override fun toString() = v }
    enum class DataClassification(private val v: String) { UNCLASSIFIED("Unclassified"); override fun toString() = v }
    /**
     * Values keep spaces and a slash, e.g. ERRAND_SUPPLIES arrives as "Errand/Supplies".
     */
    enum class DrivePurpose(private val v: String) {
        BUSINESS("Business"), PERSONAL("Personal"), COMMUTE("Commute"), MEDICAL("Medical"), CHARITY("Charity"),
        MOVING("Moving"), BETWEEN_OFFICES("Between Offices"), CUSTOMER_VISIT("Customer Visit"), MEETING("Meeting"),
        ERRAND_SUPPLIES("Errand/Supplies"), MEAL("Meal"), TEMPORARY_SITE("Temporary Site"),
        AIRPORT_TRAVEL("Airport Travel"), CUSTOM("Custom");
        override fun toString() = v
    }
    enum class DriveAction(private val v: String) { CLASSIFY_DRIVE("Classify Drive"), DELETE_DRIVE("Delete Drive"), JOIN_DRIVE("Join Drive"); override fun toString() = v }
    enum class DriveDetail(private val v: String) { START_LOCATION_NAME("Start Location Name"), END_LOCATION_NAME("End Location Name"); override fun toString() = v }
    /**
     * Given as the reason a drive was deleted; OTHER arrives as "Other".
     */
    enum class ActivityType(private val v: String) {
        PUBLIC_TRANSPORT("Public Transport"), PHYSICAL_ACTIVITY("Physical Activity"), OTHER("Other");
        override fun toString() = v
    }
    enum class LocationAction(private val v: String) { RENAME("Rename"), CREATE_NEW_LOCATION("Create New Location"); override fun toString() = v }
    enum class NavigationMenuItem(private val v: String) {
        UNCLASSIFIED("Unclassified"), ALL_DRIVES("All Drives"), MONTHLY_SUMMARIES("Monthly Summaries"),
        DRIVE_DETECTION("Drive Detection"), ACCOUNT_SETTINGS("Account Settings"), HELP("Help");
        override fun toString() = v
    }
    enum class UpgradeSource(private val v: String) { DRIVE_LIMIT_CARD("Drive Limit Card"); override fun toString() = v }
    /**
     * The constant name spells the hyphens out, while the value sent is "Auto-classified Pop-up".
     */
    enum class AutoClassifyMode(private val v: String) { AUTOMINUSCLASSIFIED_POPMINUSUP("Auto-classified Pop-up"); override fun toString() = v }
    enum class ArrViewType(private val v: String) { NEW("New"); override fun toString() = v }
    enum class DetectionPreviousState(private val v: String) { ARRIVED("Arrived"); override fun toString() = v }
    /**
     * Paired with DetectionPreviousState in the detection-state event, so a transition reads e.g.
     * "Arrived" to "Posted".
     */
    enum class CurrentDriveState(private val v: String) { POSTED("Posted"), ABORTED("Aborted"); override fun toString() = v }

    /**
     * Guarded by its own monitor; initializeWithInspector is the only writer, and send reads a
     * copy.
     */
    private val destinations = mutableListOf<Destination>()
    /**
     * While null, events skip the schema check; it is assigned after the destinations, so a send
     * in between reaches the destinations but not the inspector.
     */
    private var inspector: TrackingSdk? = null

    /**
     * Each call replaces both the destination list and the inspector, so calling it twice never
     * delivers an event twice.
     */
    @JvmStatic
    fun initializeWithInspector(
        environment: Environment,
        appsFlyerDestination: Destination,
        rudderStackDestination: Destination,
        sdkDestination: Destination,
        segmentDestination: Destination,
        trackerDestination: Destination,
        strict: Boolean,
        inspector: TrackingSdk?
    ) {
        // This is the order in which send delivers every event.
        val all = listOf(appsFlyerDestination, rudderStackDestination, sdkDestination, segmentDestination, trackerDestination)
        // Clearing and refilling under the lock means a concurrent send copies either the old list
        // or the new one, never a half-filled list.
        synchronized(destinations) {
            destinations.clear()
            destinations.addAll(all)
        }
        // Passing null switches schema checking off for every later event.
        this.inspector = inspector
    }

    /** Sends one event, with the given property names and values, to every destination. */
    private fun send(eventName: String, vararg properties: Pair<String, Any?>) {
        // Enum values go out as their text; lists of enums as lists of texts.
        val props = properties.associate { (k, v) ->
            k to when (v) {
                is Enum<*> -> v.toString()
                is List<*> -> v.map { if (it is Enum<*>) it.toString() else it }
                else -> v
            }
        }
        // Copying under the lock lets logEvent run without holding it, so a slow destination can't
        // block initializeWithInspector, and a replacement during the loop can't disturb the
        // iteration.
        val targets = synchronized(destinations) { destinations.toList() }
        // Destinations run one after another on the caller's thread; an exception from one stops
        // the rest, and the inspector, for this event.
        targets.forEach { it.logEvent(eventName, props) }
        // Receives the same converted map, only after every destination has had it.
        inspector?.trackSchemaFromEvent(eventName, props)
    }

    /**
     * business_km_count goes out as "Business Drive Count" and method as "Recipient Type"; a null
     * enum argument stays null, so duration_type = null gives "Duration Type" mapped to null.
     */
    @JvmStatic
    fun submitReport(
        business_km_count: Int, duration_type: DurationType?, method: RecipientType?, page_type: PageType?,
        report_version: ReportVersion?, platform: Platform, selected_months_count: Int
    ) = send(
        "Report Submitted", "Business Drive Count" to business_km_count, "Duration Type" to duration_type,
        "Recipient Type" to method, "Page Type" to page_type, "Report Version" to report_version,
        "Platform" to platform, "Selected Months Count" to selected_months_count
    )

    /**
     * Both overloads send "Report Edited" under "Edit Type"; EditType.ADD_DAY and
     * DriveEdit.ADD_DAY both arrive as "Add Day".
     */
    @JvmStatic
    fun editReport(editType: EditType?, platform: Platform) = send("Report Edited", "Edit Type" to editType, "Platform" to platform)

    /**
     * Kotlin chooses between the overloads by argument type; from Java, a bare null first argument
     * fits both and needs a cast.
     */
    @JvmStatic
    fun editReport(driveEdit: DriveEdit?, platform: Platform) = send("Report Edited", "Edit Type" to driveEdit, "Platform" to platform)

    /**
     * months becomes a list of names, so [JANUARY, MARCH] arrives as ["January", "March"]; an
     * empty list is sent empty, not left out.
     */
    @JvmStatic
    fun trackReportSubmissionStarted(
        durationType: DurationType?, pageType: PageType?, months: List<Month>, driveCount: Int,
        totalDrives: Int, reportVersion: ReportVersion?, platform: Platform
    ) = send(
        "Report Submission Started", "Duration Type" to durationType, "Page Type" to pageType, "Months" to months,
        "Drive Count" to driveCount, "Total Drives" to totalDrives, "Report Version" to reportVersion, "Platform" to platform
    )

    /**
     * Here the counts are int on the JVM, while the overload below takes Integer, which keeps the
     * two apart for Java callers; a TIMEOUT error arrives as "Timeout".
     */
    @JvmStatic
    fun trackReportSubmissionFailed(
        error_type: SubmissionError?, business_km_count: Int, duration_type: DurationType?, selected_months_count: Int,
        report_method: RecipientType?, page_type: PageType?, platform: Platform
    ) = send(
        "Report Submission Failed", "Submission Error" to error_type, "Business Drive Count" to business_km_count,
        "Duration Type" to duration_type, "Selected Months Count" to selected_months_count,
        "Recipient Type" to report_method, "Page Type" to page_type, "Platform" to platform
    )

    /** The same event, for callers that name the arguments by their meaning. */
    @JvmStatic
    fun trackReportSubmissionFailed(
        submissionError: SubmissionError?, month: Int?, durationType: DurationType?, tripCount: Int?,
        recipientType: RecipientType?, pageType: PageType?, platform: Platform
    ) = trackReportSubmissionFailed(submissionError, month ?: 0, durationType, tripCount ?: 0, recipientType, pageType, platform)

    /**
     * organizationId, organizationGroupId and subscriptionType may be null; they are then sent as
     * null values rather than left out of the map.
     */
    @JvmStatic
    fun trackReportCreationStarted(
        platform: Platform, businessDrives: Int, personalDrives: Int, organizationId: String?,
        organizationGroupId: String?, subscriptionType: Int?, page: PageType, entryPoint: ReportEntryPoint,
        unclassifiedDrives: Int
    ) = send(
        "Report Creation Started", "Platform" to platform, "Business Drives" to businessDrives,
        "Personal Drives" to personalDrives, "Organization Id" to organizationId,
        "Organization Group Id" to organizationGroupId, "Subscription Type" to subscriptionType,
        "Page Type" to page, "Entry Point" to entryPoint, "Unclassified Drives" to unclassifiedDrives
    )

    /**
     * reportIds goes out as the list of strings it is, because send rewrites only enum elements; a
     * null list stays null.
     */
    @JvmStatic
    fun trackReportCreationCompleted(
        platform: Platform, businessDrives: Int, personalDrives: Int, organizationId: String?,
        organizationGroupId: String?, subscriptionType: Int?, page: PageType, reportType: RecipientType,
        reportIds: List<String>?, unclassifiedDrives: Int
    ) = send(
        "Report Creation Completed", "Platform" to platform, "Business Drives" to businessDrives,
        "Personal Drives" to personalDrives, "Organization Id" to organizationId,
        "Organization Group Id" to organizationGroupId, "Subscription Type" to subscriptionType,
        "Page Type" to page, "Recipient Type" to reportType, "Report Ids" to reportIds,
        "Unclassified Drives" to unclassifiedDrives
    )

    /**
     * errorMessage arrives as its text, e.g. NO_BUSINESS_DRIVES as "No Business Drives".
     */
    @JvmStatic
    fun trackReportCreationFailed(
        platform: Platform, organizationId: String?, organizationGroupId: String?, subscriptionType: Int?,
        page: PageType, errorMessage: ErrorMessage
    ) = send(
        "Report Creation Failed", "Platform" to platform, "Organization Id" to organizationId,
        "Organization Group Id" to organizationGroupId, "Subscription Type" to subscriptionType,
        "Page Type" to page, "Error Message" to errorMessage
    )

    /**
     * This and the disabled event below differ only in the event name; both carry Platform alone.
     */
    @JvmStatic
    fun trackAutomaticReportSubmissionEnabled(platform: Platform) = send("Automatic Report Submission Enabled", "Platform" to platform)

    @JvmStatic
    fun trackAutomaticReportSubmissionDisabled(platform: Platform) = send("Automatic Report Submission Disabled", "Platform" to platform)

    /**
     * The three account-deletion events carry the same two properties; a null subscriptionType is
     * sent as null.
     */
    @JvmStatic
    fun trackAccountDeletionStarted(platform: Platform, subscriptionType: Int?) =
        send("Account Deletion Started", "Platform" to platform, "Subscription Type" to subscriptionType)

    @JvmStatic
    fun trackAccountDeletionCompleted(platform: Platform, subscriptionType: Int?) =
        send("Account Deletion Completed", "Platform" to platform, "Subscription Type" to subscriptionType)

    @JvmStatic
    fun trackAccountDeletionRequestCancelled(platform: Platform, subscriptionType: Int?) =
        send("Account Deletion Request Cancelled", "Platform" to platform, "Subscription Type" to subscriptionType)

    @JvmStatic
    fun trackAccountSignedOut(platform: Platform) = send("Account Signed Out", "Platform" to platform)

    /**
     * action arrives as its text, e.g. JOIN_DRIVE as "Join Drive".
     */
    @JvmStatic
    fun trackActionUndone(action: DriveAction, subscriptionType: Int?, platform: Platform, pageType: PageType) = send(
        "Action Undone", "Drive Action" to action, "Subscription Type" to subscriptionType,
        "Platform" to platform, "Page Type" to pageType
    )

    /**
     * With no pairs, send builds an empty map, so destinations receive the event name alone.
     */
    @JvmStatic
    fun trackAppFirstDriveClassified() = send("App First Drive Classified")

    /**
     * Like the event above, this one is sent with an empty property map.
     */
    @JvmStatic
    fun trackFirstDriveSeen() = send("First Drive Seen")

    @JvmStatic
    fun trackBatteryOptimizationChanged(platform: Platform, state: BatteryOptimizationState) =
        send("Battery Optimization Changed", "Platform" to platform, "Battery Optimization State" to state)

    @JvmStatic
    fun trackMotionPermissionChanged(platform: Platform, state: MotionPermissionState) =
        send("Motion Permission Changed", "Platform" to platform, "Motion Permission State" to state)

    /**
     * The argument is typed AutoDetectToggle but is sent under "Notification Toggle"; its values
     * print the same Enabled or Disabled text.
     */
    @JvmStatic
    fun trackNotificationPermissionChanged(platform: Platform, toggle: AutoDetectToggle) =
        send("Notification Permission Changed", "Platform" to platform, "Notification Toggle" to toggle)

    /**
     * locationAccuracy takes the NotificationToggle enum and is sent as "Precise Location", so it
     * reads Enabled or Disabled.
     */
    @JvmStatic
    fun trackLocationPermissionChanged(permissionState: LocationPermissionState, locationAccuracy: NotificationToggle, platform: Platform) = send(
        "Location Permission Changed", "Location Permission State" to permissionState,
        "Precise Location" to locationAccuracy, "Platform" to platform
    )

    /**
     * mode has a single value, so this event always carries "Auto-classified Pop-up".
     */
    @JvmStatic
    fun trackBusinessHoursUpdated(mode: AutoClassifyMode, platform: Platform) =
        send("Business Hours Updated", "Auto Classify Mode" to mode, "Platform" to platform)

    /**
     * driveId goes out as a number, and dataClassifications as a list of texts, e.g.
     * [UNCLASSIFIED] as ["Unclassified"].
     */
    @JvmStatic
    fun trackDriveClassificationStarted(
        platform: Platform, pageType: PageType, classification: DriveClassificationType, driveId: Int,
        dataClassifications: List<DataClassification>
    ) = send(
        "Drive Classification Started", "Platform" to platform, "Page Type" to pageType,
        "Drive Classification Type" to classification, "Drive Id" to driveId, "Data Classification" to dataClassifications
    )

    /**
     * Carries the started event's properties plus "Drive Purpose", e.g. ERRAND_SUPPLIES as
     * "Errand/Supplies".
     */
    @JvmStatic
    fun trackDriveClassified(
        platform: Platform, pageType: PageType, classification: DriveClassificationType, driveId: Int,
        dataClassifications: List<DataClassification>, purpose: DrivePurpose
    ) = send(
        "Drive Classified", "Platform" to platform, "Page Type" to pageType,
        "Drive Classification Type" to classification, "Drive Id" to driveId,
        "Data Classification" to dataClassifications, "Drive Purpose" to purpose
    )

    /**
     * reason may be null, and "Activity Type" is then sent as null; the completed event below
     * requires a value.
     */
    @JvmStatic
    fun trackDriveDeleted(platform: Platform, pageType: PageType, driveId: Int, reason: ActivityType?) = send(
        "Drive Deleted", "Platform" to platform, "Page Type" to pageType, "Drive Id" to driveId, "Activity Type" to reason
    )

    /**
     * Carries no activity type; the reason only arrives with the completed event.
     */
    @JvmStatic
    fun trackDriveDeletionStarted(platform: Platform, pageType: PageType, driveId: Int) =
        send("Drive Deletion Started", "Platform" to platform, "Page Type" to pageType, "Drive Id" to driveId)

    @JvmStatic
    fun trackDriveDeletionCompleted(platform: Platform, pageType: PageType, driveId: Int, reason: ActivityType) = send(
        "Drive Deletion Completed", "Platform" to platform, "Page Type" to pageType, "Drive Id" to driveId, "Activity Type" to reason
    )

    /**
     * detail names the field that changed, e.g. START_LOCATION_NAME as "Start Location Name".
     */
    @JvmStatic
    fun trackDriveEdited(platform: Platform, driveId: Int, detail: DriveDetail) =
        send("Drive Edited", "Platform" to platform, "Drive Id" to driveId, "Drive Detail" to detail)

    /**
     * This and the three join and ungroup events below share one shape, with Page Type placed
     * before Platform.
     */
    @JvmStatic
    fun trackDriveJoinStarted(pageType: PageType, platform: Platform) = send("Drive Join Started", "Page Type" to pageType, "Platform" to platform)

    @JvmStatic
    fun trackDriveJoinCompleted(pageType: PageType, platform: Platform) = send("Drive Join Completed", "Page Type" to pageType, "Platform" to platform)

    @JvmStatic
    fun trackDriveUngroupStarted(pageType: PageType, platform: Platform) = send("Drive Ungroup Started", "Page Type" to pageType, "Platform" to platform)

    @JvmStatic
    fun trackDriveUngroupCompleted(pageType: PageType, platform: Platform) = send("Drive Ungroup Completed", "Page Type" to pageType, "Platform" to platform)

    @JvmStatic
    fun trackDriveMapEnlarged(platform: Platform) = send("Drive Map Enlarged", "Platform" to platform)

    /**
     * Experiment and variation names are sent as given, and the ids as numbers.
     */
    @JvmStatic
    fun trackExperimentViewed(experimentId: Int, experimentName: String, variationId: Int, variationName: String, platform: Platform) = send(
        "Experiment Viewed", "Experiment Id" to experimentId, "Experiment Name" to experimentName,
        "Variation Id" to variationId, "Variation Name" to variationName, "Platform" to platform
    )

    /**
     * Sends five detection-related states together and, unlike most events, no Platform property.
     */
    @JvmStatic
    fun trackInitialization(
        locationPermission: LocationPermissionState, motionPermission: MotionPermissionState,
        batteryOptimization: BatteryOptimizationState, detectionSetting: DetectionSetting, readiness: DetectionReadiness
    ) = send(
        "Initialization", "Location Permission State" to locationPermission, "Motion Permission State" to motionPermission,
        "Battery Optimization State" to batteryOptimization, "Detection Setting" to detectionSetting,
        "Detection Readiness" to readiness
    )

    /** A drive detection state change (reported by [TripTracker]). */
    @JvmStatic
    fun trackDetectionStateChanged(
        tripId: String, previousState: DetectionPreviousState, currentState: CurrentDriveState, activity: String,
        batteryLevel: Float, transitionDuration: Float, reason: String?
    ) = send(
        "Detection State Changed", "Trip Id" to tripId, "Previous State" to previousState, "Current State" to currentState,
        "Activity" to activity, "Battery Level" to batteryLevel, "Transition Duration" to transitionDuration, "Reason" to reason
    )

    /**
     * The login and signup events below pass email and userId through untouched, null included.
     */
    @JvmStatic
    fun trackLoginStarted(platform: Platform) = send("Login Started", "Platform" to platform)

    @JvmStatic
    fun trackLoginEmailAdded(email: String?, platform: Platform) = send("Login Email Added", "Email" to email, "Platform" to platform)

    /**
     * error arrives as "Email Incorrect" or "Password Incorrect".
     */
    @JvmStatic
    fun trackLoginFailed(platform: Platform, email: String?, error: LoginError) =
        send("Login Failed", "Platform" to platform, "Email" to email, "Login Error" to error)

    /**
     * sessionPreference has a single value, so it always reads "Multi Session".
     */
    @JvmStatic
    fun trackLoginCompleted(userId: String?, sessionPreference: LoginSessionPreference, platform: Platform) =
        send("Login Completed", "User Id" to userId, "Session Preference" to sessionPreference, "Platform" to platform)

    @JvmStatic
    fun trackSignupStarted(platform: Platform) = send("Signup Started", "Platform" to platform)

    /**
     * A validationMethod of SENDGRID is recorded as "Automatic".
     */
    @JvmStatic
    fun trackSignupEmailAdded(authMethod: EmailAuthMethod, validationMethod: EmailValidationMethod, email: String?, platform: Platform) = send(
        "Signup Email Added", "Email Auth Method" to authMethod, "Email Validation Method" to validationMethod,
        "Email" to email, "Platform" to platform
    )

    @JvmStatic
    fun trackSignupCompleted(userId: String?, platform: Platform) = send("Signup Completed", "User Id" to userId, "Platform" to platform)

    @JvmStatic
    fun trackNamedLocationCreated(pageType: PageType, platform: Platform) =
        send("Named Location Created", "Page Type" to pageType, "Platform" to platform)

    /**
     * action reads "Rename" or "Create New Location".
     */
    @JvmStatic
    fun trackNamedLocationEdited(pageType: PageType, platform: Platform, action: LocationAction) =
        send("Named Location Edited", "Page Type" to pageType, "Platform" to platform, "Location Action" to action)

    /**
     * The open and close events carry only Platform.
     */
    @JvmStatic
    fun trackNavigationMenuOpened(platform: Platform) = send("Navigation Menu Opened", "Platform" to platform)

    @JvmStatic
    fun trackNavigationMenuClosed(platform: Platform) = send("Navigation Menu Closed", "Platform" to platform)

    /**
     * item arrives as its text, e.g. ALL_DRIVES as "All Drives".
     */
    @JvmStatic
    fun trackNavigationMenuItemSelected(platform: Platform, item: NavigationMenuItem) =
        send("Navigation Menu Item Selected", "Platform" to platform, "Navigation Menu Item" to item)

    @JvmStatic
    fun trackOptimizeDeviceStarted(platform: Platform, pageType: PageType) =
        send("Optimize Device Started", "Platform" to platform, "Page Type" to pageType)

    @JvmStatic
    fun trackOptimizeDeviceCompleted(platform: Platform, pageType: PageType) =
        send("Optimize Device Completed", "Platform" to platform, "Page Type" to pageType)

    /**
     * index goes out as "Step Index" next to the step's text, e.g. SAMSUNG_APP_MONITOR with 2
     * gives "App Power Monitor" and 2; nothing checks one against the other.
     */
    @JvmStatic
    fun trackOptimizeDeviceStep(platform: Platform, pageType: PageType, step: DeviceOptimizationStep, index: Int) = send(
        "Optimize Device Step", "Platform" to platform, "Page Type" to pageType, "Device Optimization Step" to step, "Step Index" to index
    )

    /**
     * All six arguments are enums, so every value arrives as text, e.g.
     * CardMessage.DRIVE_LIMIT_REACHED as "Drive Limit Reached".
     */
    @JvmStatic
    fun trackOverlayItemInteracted(
        category: OverlayCategory, message: CardMessage, type: OverlayType, choice: ActionChoice,
        interaction: OverlayInteraction, platform: Platform
    ) = send(
        "Overlay Item Interacted", "Overlay Category" to category, "Card Message" to message, "Overlay Type" to type,
        "Action Choice" to choice, "Overlay Interaction" to interaction, "Platform" to platform
    )

    /**
     * pageName is free text and pageType a fixed enum; viewType has a single value, "New".
     */
    @JvmStatic
    fun trackPageViewed(pageName: String, pageType: PageType, platform: Platform, viewType: ArrViewType) = send(
        "Page Viewed", "Page Name" to pageName, "Page Type" to pageType, "Platform" to platform, "View Type" to viewType
    )

    /**
     * source tells where the request began: "Onboarding" or "Content Card".
     */
    @JvmStatic
    fun trackSetPermissionStarted(permission: Permission, source: PermissionSource, platform: Platform) =
        send("Set Permission Started", "Permission" to permission, "Permission Source" to source, "Platform" to platform)

    /**
     * result always uses LocationPermission, whatever the permission, so it reads Allow, Don't
     * Allow or Keep Only In Use.
     */
    @JvmStatic
    fun trackSetPermissionCompleted(permission: Permission, result: LocationPermission, platform: Platform) =
        send("Set Permission Completed", "Permission" to permission, "Permission Result" to result, "Platform" to platform)

    /**
     * tutorialName is free text; subscriptionType may be null and is then sent as null.
     */
    @JvmStatic
    fun trackTutorialViewed(platform: Platform, subscriptionType: Int?, tutorialName: String) =
        send("Tutorial Viewed", "Platform" to platform, "Subscription Type" to subscriptionType, "Tutorial Name" to tutorialName)

    /**
     * pageName may be null and is then sent as null; source has a single value, "Drive Limit
     * Card".
     */
    @JvmStatic
    fun trackUpgradeStarted(pageName: String?, source: UpgradeSource, platform: Platform, pageType: PageType) = send(
        "Upgrade Started", "Page Name" to pageName, "Upgrade Source" to source, "Platform" to platform, "Page Type" to pageType
    )

    /**
     * vehicleType is free text and may be null; unlike the enum properties, it reaches
     * destinations unchanged.
     */
    @JvmStatic
    fun trackVehicleAddStarted(platform: Platform, pageType: PageType, vehicleType: String?) =
        send("Vehicle Add Started", "Platform" to platform, "Page Type" to pageType, "Vehicle Type" to vehicleType)
}
