/*
 * Shows a bottom bar whose whole content is a frequent-drives footer view carrying a route and a
 * classification. create resolves a parent from the activity's content view, inflates the footer
 * without attaching it, fills its route text, wraps it in this bar and clears the bar's padding.
 * The init block makes the bar's own background transparent, so only the footer is visible, and
 * the bar stays up for a fixed 4000 ms.
 */
package app.purpose.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.cyronia.mileiq.drivelist.unclassified.view.classification.FrequentDrivesClassifyFooterView
import app.ui.binding.FrequentDrivesFooterBinding

class ClassifySnackBar(
    parent: ViewGroup,
    content: FrequentDrivesClassifyFooterView
) : BaseTransientBottomBar<ClassifySnackBar>(parent, content, contentViewCallback) {

    /**
     * Fixed at 4000 ms, so unlike DriveSnackBar this bar does not read the shared
     * snackBarDuration.
     */
    override fun getDuration(): Int {
        return 4000
    }

    init {
        getView().setBackgroundColor(ContextCompat.getColor(view.context, android.R.color.transparent))
    }

    companion object {

        // The content is shown without its own in/out animation.
        private val contentViewCallback = object : ContentViewCallback {
            override fun animateContentIn(delay: Int, duration: Int) {}

            override fun animateContentOut(delay: Int, duration: Int) {}
        }

        fun create(
            activity: Activity?,
            classification: String,
            startLocation : String,
            endLocation : String
        ): ClassifySnackBar {
            // When no parent is found, create throws IllegalArgumentException instead of returning
            // a bar; with a null activity, null is what gets passed in.
            val parent = findSuitableParent(activity?.findViewById(android.R.id.content))
                ?: throw IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view."
                )
            val binding = FrequentDrivesFooterBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
                .apply {
                    root.setRouteText(
                        startLocation, endLocation, classification
                    )
                }
            return ClassifySnackBar(parent, binding.root)
                .apply {
                    getView().setPadding(0, 0, 0, 0)
                }
        }
    }

}
