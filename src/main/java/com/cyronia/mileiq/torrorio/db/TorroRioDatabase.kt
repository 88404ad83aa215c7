package com.cyronia.mileiq.torrorio.db

import androidx.room.RoomDatabase
import storage.DriveEventDao

/**
 * Room database that hands out the drive event DAO; Room generates the concrete class.
 */
abstract class TorroRioDatabase : RoomDatabase() {
  abstract fun getDriveEventDao(): DriveEventDao

  companion object
}
