/*
 * Turns a drive's classification and optional purpose into the analytics enum values sent with
 * classification events. Ownership maps business and personal drives one to one. Purpose maps each
 * named purpose to its match, and falls back to the ownership-based default when no purpose is
 * given.
 */
package drive.telemetry

import analytics.AvoEvents
import app.drives2.BusinessDrive
import app.drives2.ClassifyController
import app.drives2.PersonalDrive
import purpose2.PurposeType

/**
 * This when has no else branch, so adding a subtype of ClassifyController stops it compiling until
 * a branch is added here and in toDefaultPurpose.
 */
fun toOwnership(classification: ClassifyController): AvoEvents.DriveClassificationType {
    return (when (classification) {
        is BusinessDrive -> AvoEvents.DriveClassificationType.BUSINESS
        is PersonalDrive -> AvoEvents.DriveClassificationType.PERSONAL
    })
}

fun toPurpose(purposeType: PurposeType?, classification: ClassifyController): AvoEvents.DrivePurpose {
    return (when (purposeType) {
        // With no purpose chosen, the drive's ownership stands in. For example, a business drive
        // with a null purpose reports BUSINESS.
        null -> toDefaultPurpose(classification)
        PurposeType.Commute -> AvoEvents.DrivePurpose.COMMUTE
        PurposeType.Medical -> AvoEvents.DrivePurpose.MEDICAL
        PurposeType.Charity -> AvoEvents.DrivePurpose.CHARITY
        PurposeType.Moving -> AvoEvents.DrivePurpose.MOVING
        PurposeType.BetweenOffices -> AvoEvents.DrivePurpose.BETWEEN_OFFICES
        PurposeType.CustomerVisit -> AvoEvents.DrivePurpose.CUSTOMER_VISIT
        PurposeType.Meeting -> AvoEvents.DrivePurpose.MEETING
        PurposeType.ErrandSupplies -> AvoEvents.DrivePurpose.ERRAND_SUPPLIES
        PurposeType.Meal -> AvoEvents.DrivePurpose.MEAL
        PurposeType.TemporarySite -> AvoEvents.DrivePurpose.TEMPORARY_SITE
        PurposeType.AirportTravel -> AvoEvents.DrivePurpose.AIRPORT_TRAVEL
        PurposeType.Custom -> AvoEvents.DrivePurpose.CUSTOM
    })
}

/**
 * Gives the purpose value that matches the ownership, for use only when the purpose type is null.
 */
private fun toDefaultPurpose(classification: ClassifyController): AvoEvents.DrivePurpose {
    return when (classification) {
        is BusinessDrive -> return AvoEvents.DrivePurpose.BUSINESS
        is PersonalDrive -> return AvoEvents.DrivePurpose.PERSONAL
    }
}
