/*
 * Supplies a BusinessDrive as the classification controller for the inherited HiltPurposeFragment
 * screen.
 */
package com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose

import app.drives2.BusinessDrive
import app.drives2.ClassifyController

class ClassifyPurposeFragment : HiltPurposeFragment() {

    override fun getClassification(): ClassifyController = BusinessDrive()
}
