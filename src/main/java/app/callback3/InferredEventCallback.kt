/*
 * One trip id links the three: departure and arrival carry id, and each Waypoint carries its
 * tripId.
 */
package app.callback3

import app.event.ArrivalEvent
import app.event.DepartureEvent
import app.event.Waypoint

/**
 * Receives the departures, waypoints and arrivals drive detection infers.
 */
interface InferredEventCallback {
    fun onArrival(arrivalEvent: ArrivalEvent)
    fun onWaypoint(event: Waypoint)
    fun onDeparture(departureEvent: DepartureEvent)
}
