/*
 * Declares the onboarding tutorial A/B test (id 13), where variant 1 is the interactive tutorial
 * and variant 2 shows none; viewFirstVariant or viewSecondVariant logs and tracks that the user
 * saw that variant.
 */
package experiment

import javax.inject.Inject

/**
 * Experiment for testing the onboarding tutorial.
 */
class OnboardingTutorialExperiment @Inject constructor() : Experiment() {

    override val experimentId: Int = 13

    override val experimentName: String = "Android Onboarding Tutorial"

    override val variants = listOf(
        ExperimentVariant(id = 1, name = "Interactive Tutorial"),
        ExperimentVariant(id = 2, name = "No Tutorial")
    )

    fun viewFirstVariant() {
        viewVariantById(variantId = 1)
    }

    fun viewSecondVariant() {
        viewVariantById(variantId = 2)
    }

    private companion object
}
