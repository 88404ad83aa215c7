/*
 * Climbs the parent chain one step at a time, returning early on a CoordinatorLayout or the
 * content frame and otherwise remembering the outermost FrameLayout passed.
 */
package app.purpose.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * The view a bottom bar is shown in, going up from view: the first CoordinatorLayout, else the
 * window's content frame; null when there is neither.
 */
fun findSuitableParent(view: View?): ViewGroup? {
    var current = view
    var fallback: ViewGroup? = null
    while (current != null) {
        if (current is CoordinatorLayout) return current
        if (current is FrameLayout) {
            if (current.id == android.R.id.content) return current
            fallback = current
        }
        // The cast yields null at the top of the hierarchy, whose parent is not a View, and that
        // ends the loop.
        current = current.parent as? View
    }
    return fallback
}
