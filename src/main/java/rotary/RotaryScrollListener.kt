package rotary

import input.RotaryInputSource

/**
 * An interface for a [RotaryInputSource] to respond to [RotaryScrollEvent]s through.
 */
interface RotaryScrollListener : RotaryInputSource {

    /**
     * Dispatches a [RotaryScrollEvent]. Returns whether the event was consumed.
     */
    fun dispatchRotaryScroll(event: RotaryScrollEvent): Boolean

    /**
     * Consumes a [RotaryScrollEvent]. Returns whether the event was consumed.
     */
    fun consumeRotaryScroll(event: RotaryScrollEvent): Boolean
}
