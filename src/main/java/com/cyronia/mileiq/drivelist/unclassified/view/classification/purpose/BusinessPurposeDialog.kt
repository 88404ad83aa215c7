package com.cyronia.mileiq.drivelist.unclassified.view.classification.purpose

import classification.ClassifyController
import classification.PersonalDrive

class BusinessPurposeDialog : HiltPurposeDetailFragment() {

    /**
     * Supplies a PersonalDrive, so the base dialog shows the personal title and personal purposes.
     */
    override fun getClassification(): ClassifyController = PersonalDrive()
}
