/*
 * Sends drive classification analytics: a started event when a nonzero amount first appears, and a
 * completed event with ownership and purpose. The classificationStarted flag stops repeat started
 * events. It stays set while calls keep passing nonzero amounts and clears on zero.
 */
package drive.telemetry

import analytics.AvoEvents
import app.drives2.BusinessDrive
import app.drives2.ClassifyController
import app.drives2.PersonalDrive
import javax.inject.Inject
import logging.Logger
import purpose2.PurposeType

class ClassificationTelemetry @Inject constructor() {
    private var classificationStarted = false

    fun trackClassificationStarted(newAmount: Float, driveId: Int) {
        // A positive amount counts as business, and zero or negative counts as personal.
        val classType: ClassifyController =
            if (newAmount > 0)
                BusinessDrive()
            else
                PersonalDrive()
        if (!classificationStarted && Math.abs(newAmount) > 0) {
            Logger.log("classification started event sent - " + toOwnership(classType))
            AvoEvents.trackDriveClassificationStarted(
                AvoEvents.Platform.ANDROID,
                AvoEvents.PageType.UNCLASSIFIED,
                toOwnership(classType),
                driveId,
                listOf(AvoEvents.DataClassification.UNCLASSIFIED)
            )
        }
        // For example, calls with 5, 3, 0 and -2 send started events only for 5 and -2 (personal),
        // because the 0 clears the flag.
        classificationStarted = !(newAmount == 0f)
    }

    fun trackClassificationCompleted(driveClassification: ClassifyController, driveId: Int, purposeType: PurposeType?) {
        Logger.log("classification completed event sent - " + toOwnership(driveClassification))
        AvoEvents.trackDriveClassified(
            AvoEvents.Platform.ANDROID,
            AvoEvents.PageType.UNCLASSIFIED,
            toOwnership(driveClassification),
            driveId,
            listOf(AvoEvents.DataClassification.UNCLASSIFIED),
            toPurpose(purposeType, driveClassification)
        )
    }
}
