package app.event

/**
 * A finished drive: its trip id and the waypoints recorded up to the arrival.
 */
class ArrivalEvent(val id: String, val waypoints: List<Waypoint>)
