package app.savedstate

import android.view.View

/**
 * Returns the parent of a [View], or `null` if [View.getParent] is not a view.
 */
internal object ParentFinder : (View) -> View? {
  /**
   * Stops the walk at the view tree root, whose parent is not a View.
   */
  override fun invoke(view: View): View? {
    val parent = view.parent
    return when(parent) {
      is View -> parent
      else -> null
    }
  }
}
