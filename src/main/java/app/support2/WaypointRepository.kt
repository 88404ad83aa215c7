/*
 * Suspending storage API for waypoint events: insert batch, read all, delete all.
 */
package app.support2

interface WaypointRepository {

    suspend fun insertWaypoints(waypoints: Array<app.event.Waypoint>)

    suspend fun getAllWaypoints(): List<app.event.Waypoint>

    suspend fun deleteAllWaypoints()
}
