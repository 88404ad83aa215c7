/*
 * Implementations tell errors apart by Event.type: 31 ErrorReport, 32 SyncEvent, 33 PauseEvent, 34
 * ThrowableEvent.
 */
package app.callback3

import app.event.Event

/**
 * Receives the errors drive detection reports.
 */
interface ErrorCallback {
    fun handleError(error: Event)
}
