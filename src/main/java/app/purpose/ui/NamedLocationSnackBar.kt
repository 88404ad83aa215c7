/*
 * Wraps a named-location footer view in a bottom bar whose content runs no in/out animation of its
 * own. create resolves the parent from the activity's content view and inflates the footer without
 * attaching it. It then passes isAlveTo to the footer for its label and the settings callback for
 * taps, and clears the bar's padding. Unlike the other bars here, this one keeps the base class's
 * background and duration.
 */
package app.purpose.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback
import com.cyronia.mileiq.drivelist.unclassified.namedlocation.NamedLocationFooterView
import app.ui.binding.NamedLocationFooterBinding

class NamedLocationSnackBar(
    parent: ViewGroup,
    content: NamedLocationFooterView
) : BaseTransientBottomBar<NamedLocationSnackBar>(parent, content, contentViewCallback) {

    companion object {

        // The content is shown without its own in/out animation.
        private val contentViewCallback = object : ContentViewCallback {
            override fun animateContentIn(delay: Int, duration: Int) {}

            override fun animateContentOut(delay: Int, duration: Int) {}
        }

        fun create(
            activity: Activity?,
            isAlveTo: Boolean,
            onSettingClick: () -> Unit
        ): NamedLocationSnackBar {
            // If no parent is found, create throws IllegalArgumentException and returns no bar.
            val parent = findSuitableParent(activity?.findViewById(android.R.id.content))
                ?: throw IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view."
                )
            val binding = NamedLocationFooterBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
                .apply {
                    root.setLocationLabel(isAlveTo)
                    root.setOnClick(onSettingClick)
                }
            return NamedLocationSnackBar(parent, binding.root)
                .apply {
                    view.setPadding(0, 0, 0, 0)
                }
        }
    }

}
