/*
 * Connects a SavedStateOwner's lifecycle to a SavedStateRegistry held here, and hands restore and
 * save bundles on to that registry. Attaching is allowed only while the owner's lifecycle is still
 * INITIALIZED. performRestore attaches on demand and must run before STARTED, so the expected
 * order is create, then restore, then save.
 */
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateController private constructor(private val owner: SavedStateOwner) {
  val savedStateRegistry = SavedStateRegistry()

  // becomes true once performAttach has run
  private var isRestored = false

  fun performAttach() {
    val lifecycle = this.owner.lifecycle
    if (lifecycle.currentState != Lifecycle.State.INITIALIZED) {
      throw IllegalStateException(
        "Restarter must be created only during owner's initialization stage")
    }

    lifecycle.a(Recreator(owner))
    savedStateRegistry.performAttach(lifecycle)
    isRestored = true
  }

  fun performRestore(savedState: Bundle?) {
    if (!isRestored) {
      performAttach()
    }

    val lifecycle = owner.lifecycle
    // Example: once attached, an owner in CREATED still passes the bundle on, while one already
    // STARTED or RESUMED throws.
    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
      savedStateRegistry.f(savedState)
    } else {
      throw IllegalStateException(
        "performRestore cannot be called when owner is ${lifecycle.currentState}")
    }
  }

  fun performSave(outBundle: Bundle) = savedStateRegistry.g(outBundle)

  companion object {
    @JvmStatic
    fun create(owner: SavedStateOwner) = SavedStateController(owner)
  }
}
