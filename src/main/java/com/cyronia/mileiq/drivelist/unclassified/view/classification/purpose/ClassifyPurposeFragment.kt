package com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose

import app.classification.BusinessDrive
import app.classification.ClassifyController

/**
 * Uses the shared purpose screen with BusinessDrive as its classification controller.
 */
class ClassifyPurposeFragment : HiltPurposeFragment() {

    override fun getClassification(): ClassifyController = BusinessDrive()
}
