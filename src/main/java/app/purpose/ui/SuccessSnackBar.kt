/*
 * Shows a success message in a bottom bar built around a SuccessSnackBarView. The init block
 * clears the bar's background and padding, so only that view shows, and create finds the parent
 * from any view passed in rather than from an activity.
 */
package app.purpose.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.cyronia.mileiq.R
import com.cyronia.mileiq.views.SuccessSnackBarView

class SuccessSnackBar(
    parent: ViewGroup,
    content: SuccessSnackBarView
) : BaseTransientBottomBar<SuccessSnackBar>(parent, content, content) {

    init {
        getView().setBackgroundColor(ContextCompat.getColor(view.context, android.R.color.transparent))
        getView().setPadding(0, 0, 0, 0)
    }

    companion object {
        fun create(view: View, message: String): SuccessSnackBar {
            val parent = findSuitableParent(view)
                ?: throw IllegalArgumentException(
                    "No suitable parent found from the given view. Please provide a valid view."
                )
            // The cast throws ClassCastException if the root of item_success_snackbar is not a
            // SuccessSnackBarView.
            val customView = LayoutInflater.from(view.context)
                .inflate(R.layout.item_success_snackbar, parent, false) as SuccessSnackBarView
            // A blank message leaves the layout's own text in place.
            if (!message.isBlank()) {
                customView.findViewById<TextView>(R.id.successMessage).text = message
            }
            return SuccessSnackBar(parent, customView)
        }
    }
}
