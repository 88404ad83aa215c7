/*
 * Stores a SavedStateOwner in a view tag and finds the nearest one by walking up through the
 * parent views.
 */
package app.savedstate

import android.view.View
import androidx.savedstate.R

fun View.findOwner(): SavedStateOwner? {
  return generateSequence(this, ParentFinder).mapNotNull(OwnerTagFinder).firstOrNull()
}

fun View.setOwner(owner: SavedStateOwner?) {
  setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
