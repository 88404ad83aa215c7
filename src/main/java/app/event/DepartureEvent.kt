package app.event

/**
 * A drive has started from the given waypoint.
 */
class DepartureEvent(val id: String, val waypoint: Waypoint)
