package app.savedstate

import android.view.View
import androidx.savedstate.R

/**
 * Looks for [SavedStateOwner] inside the given [View]'s tag.
 */
internal object OwnerTagFinder : (View) -> SavedStateOwner? {
  /**
   * A tag that holds anything other than a SavedStateOwner counts as absent, so the search goes on
   * upward.
   */
  override fun invoke(view: View): SavedStateOwner? {
    val tag = view.getTag(R.id.view_tree_saved_state_registry_owner)
    return when(tag) {
      is SavedStateOwner -> tag
      else -> null
    }
  }
}
