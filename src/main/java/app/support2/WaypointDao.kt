/*
 * Room data access for the Waypoint table: read all rows, insert, or clear them.
 */
package app.support2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WaypointDao {

    @Query("SELECT * FROM Waypoint")
    fun getAll(): List<Waypoint>

    /**
     * REPLACE overwrites a row with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg waypoints: Waypoint)

    @Query("DELETE FROM Waypoint")
    fun deleteAll()
}
