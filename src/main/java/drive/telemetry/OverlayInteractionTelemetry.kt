/*
 * Logs and sends overlay-interacted analytics events for content cards whose call to action was
 * completed. Each method fixes a category, a card message and an action choice. The overlay type,
 * the interaction and the Android platform are the same in all four. The class is a
 * dependency-injection singleton but holds no state.
 */
package drive.telemetry

import analytics.AvoEvents
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger

@Singleton
class OverlayInteractionTelemetry @Inject constructor() {

    /**
     * Permissions card, with a missing-permissions message and adjusting settings as the chosen
     * action.
     */
    fun trackPermissionsInteracted() {
        Logger.log("OverlayInteractionTelemetry permissions overlay interacted")
        AvoEvents.trackOverlayItemInteracted(
            AvoEvents.OverlayCategory.PERMISSIONS,
            AvoEvents.CardMessage.PERMISSIONS_MISSING,
            AvoEvents.OverlayType.CONTENT_CARD,
            AvoEvents.ActionChoice.ADJUST_SETTINGS,
            AvoEvents.OverlayInteraction.COMPLETED_CTA,
            AvoEvents.Platform.ANDROID
        )
    }

    /**
     * Drive detection card, with a detection-paused message and resuming detection as the action.
     */
    fun trackDetectionInteracted() {
        Logger.log("OverlayInteractionTelemetry drive detection overlay interacted")
        AvoEvents.trackOverlayItemInteracted(
            AvoEvents.OverlayCategory.DRIVE_DETECTION,
            AvoEvents.CardMessage.DRIVE_DETECTION_PAUSED,
            AvoEvents.OverlayType.CONTENT_CARD,
            AvoEvents.ActionChoice.RESUME_DETECTION,
            AvoEvents.OverlayInteraction.COMPLETED_CTA,
            AvoEvents.Platform.ANDROID
        )
    }

    /**
     * The drive limit card and the almost-reached card share a category and the UPGRADE_NOW
     * action, so only the card message tells them apart.
     */
    fun trackLimitReachedInteracted() {
        Logger.log("OverlayInteractionTelemetry drive limit reach overlay interacted")
        AvoEvents.trackOverlayItemInteracted(
            AvoEvents.OverlayCategory.DRIVE_LIMIT,
            AvoEvents.CardMessage.DRIVE_LIMIT_REACHED,
            AvoEvents.OverlayType.CONTENT_CARD,
            AvoEvents.ActionChoice.UPGRADE_NOW,
            AvoEvents.OverlayInteraction.COMPLETED_CTA,
            AvoEvents.Platform.ANDROID
        )
    }

    /**
     * Drive limit card shown before the limit is hit, reporting the free-drives-almost-over
     * message.
     */
    fun trackLimitAlmostReachedInteracted() {
        Logger.log("OverlayInteractionTelemetry drive limit almost reach overlay interacted")
        AvoEvents.trackOverlayItemInteracted(
            AvoEvents.OverlayCategory.DRIVE_LIMIT,
            AvoEvents.CardMessage.YOUR_FREE_DRIVES_ARE_ALMOST_OVER,
            AvoEvents.OverlayType.CONTENT_CARD,
            AvoEvents.ActionChoice.UPGRADE_NOW,
            AvoEvents.OverlayInteraction.COMPLETED_CTA,
            AvoEvents.Platform.ANDROID
        )
    }
}
