/*
 * Declares the Swipe Tutorial A/B test (id 4) with No Tutorial as variant 1 and Static Tutorial as
 * variant 2; each view method logs and tracks its variant as seen.
 */
package experiment

import javax.inject.Inject

class ObleNiaExperiment @Inject constructor() : Experiment() {
    override val experimentId: Int = 4

    override val experimentName: String = "Swipe Tutorial"

    override val variants = listOf(
        ExperimentVariant(id = 1, name = "No Tutorial"),
        ExperimentVariant(id = 2, name = "Static Tutorial")
    )

    fun viewFirstVariant() {
        viewVariantById(variantId = 1)
    }

    fun viewSecondVariant() {
        viewVariantById(variantId = 2)
    }

    private companion object
}
