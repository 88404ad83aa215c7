/*
 * Shows a transparent bottom bar with one message line and an optional edit button, for three
 * drive messages: a classified drive, where a drive ended, and a detected alternate end location.
 * create builds an empty bar from an activity's content view and fixes whether it is indefinite.
 * Then showClassified, showLocation or showAlternate fills the message on the bar it is given and
 * sets up the edit button. Each message is a formatted string resource whose inserted values are
 * made bold by finding them with indexOf.
 */
package app.purpose.ui

import android.app.Activity
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.cyronia.mileiq.R
import app.ui.binding.FrameItemBinding
import app.drives2.BusinessDrive
import app.drives2.ClassifyController
import app.drives2.PersonalDrive
import extensions.hide
import extensions.show

class DriveSnackBar(
    parent: ViewGroup,
    content: FrameLayout
) : BaseTransientBottomBar<DriveSnackBar>(parent, content, contentViewCallback) {

    /**
     * Set only by create, right after construction, and false for bars built directly with the
     * constructor.
     */
    private var indefinite = false

    /**
     * Reads the shared file-level value at call time, so a later change to snackBarDuration
     * affects bars already built, unless this bar was created to show indefinitely.
     */
    override fun getDuration(): Int {
        return if (indefinite) BaseTransientBottomBar.LENGTH_INDEFINITE else snackBarDuration
    }

    init {
        getView().setBackgroundColor(ContextCompat.getColor(view.context, android.R.color.transparent))
    }

    /**
     * Bolds both the end location and the classification inside the formatted
     * classified_drive_message text. Each span starts at the first indexOf match, so both values
     * must appear verbatim in the formatted text. If the text were "Ended at Home", "Home" would
     * span 9 to 13. When the classification string also occurs earlier, for instance inside the
     * location, the bold lands on that earlier spot.
     */
    private fun buildMessage(classification: String, endLocation: String, resources: Resources): SpannableString {
        val start = resources.getString(R.string.classified_drive_message, endLocation, classification)
        val startIndex = start.indexOf(endLocation)
        val endIndex = startIndex + endLocation.length
        val classificationStartIndex = start.indexOf(classification)
        val classificationEndIndex = classificationStartIndex + classification.length
        return SpannableString(start).apply {
            applyBoldSpan(this, startIndex, endIndex)
            applyBoldSpan(this, classificationStartIndex, classificationEndIndex)
        }
    }

    /**
     * A non-empty purpose wins over the generic label, and only an empty purpose falls back to the
     * business or personal label. The when has no else branch, so it compiles only while
     * BusinessDrive and PersonalDrive cover every ClassifyController.
     */
    private fun classificationText(driveClassification: ClassifyController, resources: Resources): String {
        if (driveClassification.purpose.isNotEmpty()) {
            return driveClassification.purpose
        }
        return when (driveClassification) {
            is BusinessDrive -> resources.getString(R.string.label_business_drive)
            is PersonalDrive -> resources.getString(R.string.label_personal_drive)
        }
    }

    /**
     * Hiding also replaces the click listener with an empty one, so a bar reused after an earlier
     * call with showLocationEdit true no longer runs the old callback. A null onClick leaves a
     * visible button that does nothing on tap.
     */
    private fun configureButtons(snackBar: DriveSnackBar, showLocationEdit: Boolean, onClick: (() -> Unit)?) {
        if (showLocationEdit) {
            snackBar.view.findViewById<ImageView>(R.id.editButton).apply {
                show()
                setOnClickListener { onClick?.invoke() }
            }
        } else {
            snackBar.view.findViewById<ImageView>(R.id.editButton).apply {
                hide()
                setOnClickListener { }
            }
        }
    }

    /**
     * Works on the snackBar argument, not on the bar the method is called on. txtMessage and
     * editButton must both exist in that bar's view.
     */
    fun showClassified(
        snackBar: DriveSnackBar,
        driveClassification: ClassifyController,
        endLocation: String,
        showLocationEdit: Boolean,
        onClick: (() -> Unit)?
    ) {
        val resources = snackBar.view.resources
        val text = buildMessage(classificationText(driveClassification, resources), endLocation, resources)
        snackBar.view.findViewById<TextView>(R.id.txtMessage).text = text
        configureButtons(snackBar, showLocationEdit, onClick)
    }

    /**
     * Follows the same flow as showAlternate with the drive_ended_at text, in which only the end
     * location is bolded at its first occurrence.
     */
    fun showLocation(
        snackBar: DriveSnackBar,
        endLocation: String,
        showLocationEdit: Boolean,
        onClick: (() -> Unit)?
    ) {
        val resources = snackBar.view.resources
        val message = resources.getString(R.string.drive_ended_at, endLocation)
        val startIndex = message.indexOf(endLocation)
        val endIndex = startIndex + endLocation.length
        val text = SpannableString(message).apply { applyBoldSpan(this, startIndex, endIndex) }
        snackBar.view.findViewById<TextView>(R.id.txtMessage).text = text
        configureButtons(snackBar, showLocationEdit, onClick)
    }

    fun showAlternate(
        snackBar: DriveSnackBar,
        endLocation: String,
        showLocationEdit: Boolean,
        onClick: (() -> Unit)?
    ) {
        val resources = snackBar.view.resources
        val message = resources.getString(R.string.detected_alternate_end_location, endLocation)
        val startIndex = message.indexOf(endLocation)
        val endIndex = startIndex + endLocation.length
        val text = SpannableString(message).apply { applyBoldSpan(this, startIndex, endIndex) }
        snackBar.view.findViewById<TextView>(R.id.txtMessage).text = text
        configureButtons(snackBar, showLocationEdit, onClick)
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold from spreading onto text inserted at either edge of
     * the span.
     */
    private fun applyBoldSpan(spannableString: SpannableString, start: Int, end: Int) {
        spannableString.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {

        // The content is shown without its own in/out animation.
        private val contentViewCallback = object : ContentViewCallback {
            override fun animateContentIn(delay: Int, duration: Int) {}

            override fun animateContentOut(delay: Int, duration: Int) {}
        }

        private fun findParent(activity: Activity?): ViewGroup {
            return findSuitableParent(activity?.findViewById(android.R.id.content))
                ?: throw IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view."
                )
        }

        /**
         * showInfinite makes only this DriveSnackBar indefinite, and false leaves it on the shared
         * snackBarDuration.
         */
        fun create(activity: Activity?, showInfinite: Boolean): DriveSnackBar {
            val parent = findParent(activity)
            val binding = FrameItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return DriveSnackBar(parent, binding.root)
                .apply {
                    view.setPadding(0, 0, 0, 0)
                    // Assigned after the superclass constructor has run, yet before any show call
                    // can ask getDuration.
                    indefinite = showInfinite
                }
        }

    }

}
