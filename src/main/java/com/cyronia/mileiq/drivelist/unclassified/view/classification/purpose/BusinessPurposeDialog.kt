/*
 * Supplies a new PersonalDrive as the classification for the purpose dialog it extends.
 */
package com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose

import app.drives2.ClassifyController
import app.drives2.PersonalDrive

class BusinessPurposeDialog : HiltPurposeDetailFragment() {

    override fun getClassification(): ClassifyController = PersonalDrive()
}
