/*
 * Maps a drive classification to a label: any non-empty purpose text is shown as is, otherwise a
 * localized business or personal string.
 */
package app.ui.common

import android.content.Context
import app.drives2.BusinessDrive
import app.drives2.ClassifyController
import app.drives2.PersonalDrive
import com.cyronia.mileiq.R

/**
 * The name a classification goes by on screen: its purpose when it has one, else business or
 * personal.
 */
object ClassificationLabels {
    fun getDisplayName(context: Context, classification: ClassifyController): String {
        if (classification.purpose.isNotEmpty()) {
            return classification.purpose
        }
        // No else branch is needed because BusinessDrive and PersonalDrive are the only subtypes
        // the compiler accepts as exhaustive here.
        return when (classification) {
            is BusinessDrive -> context.getString(R.string.label_business_drive)
            is PersonalDrive -> context.getString(R.string.label_personal_drive)
        }
    }
}
