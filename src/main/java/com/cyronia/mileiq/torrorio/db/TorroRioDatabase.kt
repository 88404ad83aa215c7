/*
 * Room database base class whose only declared accessor returns a WaypointDao.
 */
package com.cyronia.mileiq.torrorio.db

import androidx.room.RoomDatabase
import app.support2.WaypointDao

abstract class TorroRioDatabase : RoomDatabase() {
  abstract fun getDriveEventDao(): WaypointDao

  companion object
}
