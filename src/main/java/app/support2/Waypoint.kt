/*
 * Room entity: one Waypoint table row per recorded trip point.
 */
package app.support2

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The embedded Location's fields become columns of this table; an id of 0 makes Room generate one.
 */
@Entity(tableName = "Waypoint")
data class Waypoint(@PrimaryKey(autoGenerate = true) val waypointId: Int,
                    val tripId: String,
                    @Embedded
                    val location: Location,
                    val motionState: Int,
                    val mobileState: Int,
                    val batteryState: Int,
                    val batteryPercentage: Float)
