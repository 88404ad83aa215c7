/*
 * Implements IqPublisher by passing each published object to the matching callback list supplied
 * at construction. Each listener runs synchronously on the publishing thread, and state changes go
 * to a separate list.
 */
package event

import app.callback3.ErrorCallback
import app.callback3.InferredEventCallback
import app.callback3.ResultCallback
import app.callback3.ServiceEventCallback
import app.event.ArrivalEvent
import app.event.DepartureEvent
import app.event.DriveNotes
import app.event.Event
import app.event.IqPublisher
import app.event.Signal
import app.event.Waypoint

/**
 * Hands each event drive detection publishes to the listeners of its kind, in list order.
 */
class EventListeners(
    private val sdkEventListeners: List<ServiceEventCallback>,
    private val errorsListeners: List<ErrorCallback>,
    private val rawEventListeners: List<Any>,
    private val inferredEventListeners: List<InferredEventCallback>,
    private val stateChangeListeners: List<ResultCallback>
) : IqPublisher {

    override fun publish(event: Any) {
        // Each call takes one branch, chosen by runtime type and checked top to bottom. An object
        // that matches no branch is dropped, and an object of several listed types only reaches
        // the first match.
        when (event) {
            is Signal -> sdkEventListeners.forEach { it.handleEvent(event) }
            is Event -> errorsListeners.forEach { it.handleError(event) }
            is ArrivalEvent -> inferredEventListeners.forEach { it.onArrival(event) }
            is DepartureEvent -> inferredEventListeners.forEach { it.onDeparture(event) }
            is Waypoint -> inferredEventListeners.forEach { it.onWaypoint(event) }
        }
    }

    override fun publishStateChange(driveNotes: DriveNotes) {
        // Every state-change listener receives the same DriveNotes instance, in list order.
        stateChangeListeners.forEach { it.onResult(driveNotes) }
    }
}
