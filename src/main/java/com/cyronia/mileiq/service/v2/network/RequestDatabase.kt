package com.cyronia.mileiq.service.v2.network

import androidx.room.Database
import androidx.room.RoomDatabase
import app.requestrecord.RequestDao
import app.requestrecord.RequestRecord

/**
 * A [RoomDatabase] that stores the requests waiting to be sent.
 */
@Database(
    entities = [RequestRecord::class],
    version = 1, exportSchema = false
)
/**
 * Holds a single table of RequestRecord entries; schema version 1, no exported schema.
 */
abstract class RequestDatabase : RoomDatabase() {

    abstract fun getRequestDao(): RequestDao
}
