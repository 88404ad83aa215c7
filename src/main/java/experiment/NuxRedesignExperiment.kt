/*
 * Declares the NUX redesign A/B test (id 10) with Control as variant 1 and V1 as variant 2; each
 * view method reports its variant as seen through the base class.
 */
package experiment

import javax.inject.Inject

class NuxRedesignExperiment @Inject constructor() : Experiment() {
    override val experimentId: Int = 10

    override val experimentName: String = "Android NUX Redesign"

    override val variants = listOf(
        ExperimentVariant(id = 1, name = "Control"),
        ExperimentVariant(id = 2, name = "V1")
    )

    fun viewSecondVariant() {
        viewVariantById(variantId = 2)
    }

    fun viewFirstVariant() {
        viewVariantById(variantId = 1)
    }

    private companion object
}
