package experiment

import analytics.AvoEvents
import logging.Logger2

/**
 * An A/B test experiment.
 */
abstract class Experiment {

    /**
     * The ID of this experiment.
     */
    abstract val experimentId: Int

    /**
     * The name of this experiment.
     */
    abstract val experimentName: String

    /**
     * The variants of this experiment.
     */
    abstract val variants: List<ExperimentVariant>

    /**
     * Track that the user has seen a specific branch of the experiment.
     *
     * @param variantId This user's experiment variant id.
     */
    protected fun viewVariantById(variantId: Int) {
        // The variant id must match one in variants; an unknown id is only logged at debug level
        // and not tracked.
        val variant = variants.firstOrNull { it.id == variantId }
        if (variant != null) {
            logVariantViewed(variant)
        } else {
            Logger2.logger.debug("experiment $experimentName viewed variation id - $variantId not found")
        }
    }

    /**
     * Logs at info level and sends the experiment viewed event with the variant's id and name,
     * always tagged as the Android platform.
     */
    private fun logVariantViewed(variation: ExperimentVariant) {
        Logger2.logger.info("experiment $experimentName viewed variation id - ${variation.id}")
        AvoEvents.trackExperimentViewed(
            experimentId = experimentId,
            experimentName = experimentName,
            variationId = variation.id,
            variationName = variation.name,
            platform = AvoEvents.Platform.ANDROID
        )
    }
}
