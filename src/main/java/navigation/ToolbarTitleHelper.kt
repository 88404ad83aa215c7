/*
 * Binds a toolbar's custom title views: setTitle hides the action bar's own title, fills the text,
 * sets the container's spoken label and shows or collapses the arrow.
 */
package navigation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a screen's title in the toolbar's own title view (in place of the action bar's title),
 * with the drop-down arrow beside it only where the title opens a menu.
 */
class ToolbarTitleHelper(
    private val activity: AppCompatActivity,
    private val titleContainer: View,
    private val titleView: TextView,
    private val arrowView: ImageView
) {
    /**
     * A null content description lets screen readers read the title itself.
     */
    fun setTitle(title: String, contentDescription: String?, showArrow: Boolean) {
        // With no support action bar this step is skipped and the custom views still update.
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        titleView.text = title
        // For example, setTitle("Home", null, false) labels the container "Home".
        titleContainer.contentDescription = contentDescription ?: title
        arrowView.visibility = if (showArrow) View.VISIBLE else View.GONE
    }
}
