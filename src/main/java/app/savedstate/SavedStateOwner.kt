package app.savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

/**
 * A [LifecycleOwner] that exposes a [SavedStateRegistry].
 */
interface SavedStateOwner : LifecycleOwner {

  /**
   * Provides access to the [SavedStateRegistry] of this owner.
   */
  val savedStateRegistry: SavedStateRegistry
}
