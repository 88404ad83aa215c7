/*
 * Implements WaypointRepository over WaypointDao, mapping through WaypointMapper and running each
 * DAO call on the injected dispatcher via withContext.
 */
package app.support2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class WaypointRepositoryImpl(
    private val waypointDao: WaypointDao,
    private val dispatcher: CoroutineDispatcher
) : WaypointRepository {

    /**
     * Events are mapped to rows, then spread into one vararg insert.
     */
    override suspend fun insertWaypoints(waypoints: Array<app.event.Waypoint>) =
        withContext(dispatcher) { waypointDao.insert(*(waypoints.map { WaypointMapper.toWaypoint(it) }.toTypedArray())) }

    override suspend fun getAllWaypoints() = withContext(dispatcher) {
        waypointDao.getAll().map { WaypointMapper.toEvent(it) }
    }

    override suspend fun deleteAllWaypoints() = withContext(dispatcher) { waypointDao.deleteAll() }
}
