/*
 * Handlers tell notices apart by Signal.type: 1 StartSignal, 2 BooleanSignal.
 */
package app.callback3

import app.event.Signal

/**
 * Receives the notices of drive detection's service side.
 */
interface ServiceEventCallback {
    fun handleEvent(event: Signal)
}
